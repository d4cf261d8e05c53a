/*
 * markerFound passes a TargetAdd so the receiver can report added or error back.
 */
package com.zenrerix.bratatec.Interface;

import com.zenrerix.bratatec.network.model.ResponseUploadImage;

public interface ServerInteractionCallback {
    void markerFound(ResponseUploadImage responseUploadImage,TargetAdd callback);
    void markerNotFound();
}
