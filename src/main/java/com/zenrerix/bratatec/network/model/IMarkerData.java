/*
 * Empty marker type shared by CategoryResponse and UserResponse.
 */
package com.zenrerix.bratatec.network.model;

public interface IMarkerData {
}
