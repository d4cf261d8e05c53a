package com.zenrerix.bratatec.Interface;

/**
 * A failed download reports the content id and the URL that failed.
 */
public interface DownloadContentFilesInterface {
    void startDownload();
    void errorDownload(String id,String url);
}
