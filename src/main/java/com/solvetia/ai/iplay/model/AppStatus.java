/*
 * Holds one package name with an integer install status, plus an optional file path and display
 * name; the fields are reached only through their getters and setters.
 */
package com.solvetia.ai.iplay.model;

public class AppStatus {

    private String filePath;
    private int installStatus;
    private String name;
    private String pkgName;

    public AppStatus() {
    }

    /**
     * Sets only the package and the status; filePath and name stay null until their setters run.
     */
    public AppStatus(String pkgName, int installStatus) {
        this.pkgName = pkgName;
        this.installStatus = installStatus;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public int getInstallStatus() {
        return this.installStatus;
    }

    public String getName() {
        return this.name;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
