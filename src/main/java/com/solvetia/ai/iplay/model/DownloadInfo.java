/*
 * Mutable record for one download task: its source URL, target file path, package, version code,
 * byte counts, a float progress, an integer status and a task id. No field is derived from
 * another, so callers must keep currentFileSize, fileSize and progress in step themselves.
 */
package com.solvetia.ai.iplay.model;

public class DownloadInfo {

    /**
     * Bytes received so far; like fileSize, it stays 0 until a setter runs.
     */
    private long currentFileSize;
    private int downloadStatus;
    private int essential;
    private String filePath;
    private long fileSize;
    private String name;
    private String pkgName;
    /**
     * Starts at 0.0f explicitly; the scale of progress is set by whoever calls setProgress, not by
     * this class.
     */
    private float progress = 0.0f;
    private int taskId;
    private String url;
    private int versioncode;

    public long getCurrentFileSize() {
        return this.currentFileSize;
    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public int getEssential() {
        return this.essential;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public String getName() {
        return this.name;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public float getProgress() {
        return this.progress;
    }

    public int getTaskId() {
        return this.taskId;
    }

    public String getUrl() {
        return this.url;
    }

    public int getVersioncode() {
        return this.versioncode;
    }

    public void setCurrentFileSize(long currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setEssential(int essential) {
        this.essential = essential;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Stored as given, with no clamping and no check against currentFileSize or fileSize.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }
}
