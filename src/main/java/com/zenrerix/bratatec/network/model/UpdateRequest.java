/*
 * Body carrying the app's application id and version name.
 */
package com.zenrerix.bratatec.network.model;

public class UpdateRequest {
    public String applicationId;
    public String versionName;
}
