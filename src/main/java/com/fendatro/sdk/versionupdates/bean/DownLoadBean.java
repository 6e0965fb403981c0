/*
 * A plain holder for one snapshot of a download: a message, a progress value, a status code and
 * the bytes downloaded against the total. Each constructor sets a larger subset of the fields, and
 * any field a constructor leaves out keeps Java's default of null or zero.
 */
package com.fendatro.sdk.versionupdates.bean;

public class DownLoadBean {

    private String msg;
    private int updateProgress;
    private int status;
    private long downloadBytes;
    private long totalBytes;


    /**
     * status, downloadBytes and totalBytes stay at 0 here, so readers cannot tell an unset status
     * from a status whose value is 0.
     */
    public DownLoadBean(String msg, int updateProgress) {
        this.msg = msg;
        this.updateProgress = updateProgress;
    }

    public DownLoadBean(String msg, int updateProgress, int status) {
        this.msg = msg;
        this.status = status;
        this.updateProgress = updateProgress;
    }

    /**
     * Only this constructor fills the byte counts; beans built with the others report 0 of 0
     * bytes.
     */
    public DownLoadBean(String msg, int updateProgress, int status, long downloadBytes, long totalBytes) {
        this.msg = msg;
        this.status = status;
        this.updateProgress = updateProgress;
        this.downloadBytes = downloadBytes;
        this.totalBytes = totalBytes;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }

    public void setUpdateProgress(int updateProgress) {
        this.updateProgress = updateProgress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
