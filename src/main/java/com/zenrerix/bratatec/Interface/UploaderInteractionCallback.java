/*
 * markerFound receives an UploadResponse; markerNotFound receives nothing at all.
 */
package com.zenrerix.bratatec.Interface;

import com.zenrerix.bratatec.network.model.UploadResponse;

public interface UploaderInteractionCallback {
    void markerFound(UploadResponse uploadResponse);
    void markerNotFound();
}
