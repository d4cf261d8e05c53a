/*
 * Result callback: onResponse gets the CreatePageResponse, while onError carries no details.
 */
package com.zenrerix.bratatec.Interface;

import com.zenrerix.bratatec.network.model.CreatePageResponse;

public interface CreatePageInterface {
    void onResponse(CreatePageResponse response);
    void onError();
}
