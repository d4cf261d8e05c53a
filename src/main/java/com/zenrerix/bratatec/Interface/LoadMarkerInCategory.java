/*
 * Callback handing over a whole list of MarkerUploadResponse items at once.
 */
package com.zenrerix.bratatec.Interface;

import com.zenrerix.bratatec.network.model.MarkerUploadResponse;

import java.util.ArrayList;

public interface LoadMarkerInCategory {
    void onLoadMarkerInCategory(ArrayList<MarkerUploadResponse> responseArrayList);
}
