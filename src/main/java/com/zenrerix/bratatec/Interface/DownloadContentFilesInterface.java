package com.zenrerix.bratatec.Interface;

/**
 * A failed download reports a message key and the id of the page it was for.
 */
public interface DownloadContentFilesInterface {
    void startDownload();
    void errorDownload(String msg,String pageId);
}
