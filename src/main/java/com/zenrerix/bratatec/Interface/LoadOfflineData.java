/*
 * Callback delivering a list of ResponseUploadImage items through onLoadOfflineData.
 */
package com.zenrerix.bratatec.Interface;

import com.zenrerix.bratatec.network.model.ResponseUploadImage;

import java.util.ArrayList;

public interface LoadOfflineData {
    void onLoadOfflineData(ArrayList<ResponseUploadImage> uploadImages);
}
