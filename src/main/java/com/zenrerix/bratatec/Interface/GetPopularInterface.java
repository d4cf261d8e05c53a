/*
 * Result callback delivering a list of ResponseUploadImage items, or a detail-free onError.
 */
package com.zenrerix.bratatec.Interface;

import com.zenrerix.bratatec.network.model.ResponseUploadImage;

import java.util.ArrayList;

public interface GetPopularInterface {
    void onResponse(ArrayList<ResponseUploadImage> uploadImageArrayList);
    void onError();
}
