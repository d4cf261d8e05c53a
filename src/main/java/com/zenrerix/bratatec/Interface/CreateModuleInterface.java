/*
 * Result callback: onResponse gets the CreateModuleResponse, while onError carries no details.
 */
package com.zenrerix.bratatec.Interface;

import com.zenrerix.bratatec.network.model.CreateModuleResponse;

public interface CreateModuleInterface {
    void onResponse(CreateModuleResponse response);
    void onError();
}
