/*
 * Callback handing over one MarkerUploadResponse rather than a list.
 */
package com.zenrerix.bratatec.Interface;

import com.zenrerix.bratatec.network.model.MarkerUploadResponse;

public interface LoadMarkerInPage {
    void onLoadMarkerInPage(MarkerUploadResponse markerUploadResponse);
}
