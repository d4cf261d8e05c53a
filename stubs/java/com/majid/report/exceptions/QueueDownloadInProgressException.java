/*
 * Small replacement of the com.majid download manager (DownloadManagerPro library), written from
 * its callers in this project: thrown when a queue is started while one is still running.
 */
package com.majid.report.exceptions;

public class QueueDownloadInProgressException extends Exception {
    public QueueDownloadInProgressException() {
        super("queue download is already in progress");
    }
}
