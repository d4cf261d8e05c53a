/*
 * Small replacement of the com.majid download manager (DownloadManagerPro library), written from
 * its callers in this project: the events of the download queue. They arrive on the queue's
 * worker thread.
 */
package com.majid.report.listener;

public interface DownloadManagerListener {
    void OnDownloadStarted(long taskId);

    void OnDownloadPaused(long taskId);

    void onDownloadProcess(long taskId, double percent, long downloadedLength);

    void OnDownloadFinished(long taskId);

    void OnDownloadRebuildStart(long taskId);

    void OnDownloadRebuildFinished(long taskId);

    void OnDownloadCompleted(long taskId);

    void connectionLost(long taskId);

    void ioException();
}
