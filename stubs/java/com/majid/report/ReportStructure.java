/*
 * Small replacement of the com.majid download manager (DownloadManagerPro library), written from
 * its callers in this project: the state of one queued download.
 */
package com.majid.report;

public class ReportStructure {
    public int id;
    public String name;
    public String url;
    public String saveAddress;
    public int state;
    public long fileSize;
    public long downloadLength;
    public double percent;
}
