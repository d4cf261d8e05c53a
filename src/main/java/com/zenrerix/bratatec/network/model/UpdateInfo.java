/*
 * Update-check answer that Gson fills from the keys version, forceUpdate and link; absent keys
 * leave null or false.
 */
package com.zenrerix.bratatec.network.model;

/**
 * The server's answer to the update check.
 */
public class UpdateInfo {
    private String version;
    private boolean forceUpdate;
    private String link;

    public String getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getLink() {
        return link;
    }
}
