/*
 * Describes one app by package name, version code, name and download url. AppInstaller.download
 * needs both url and package name nonempty and skips the app otherwise.
 */
package com.solvetia.ai.iplay.model;

/**
 * One entry of the market's app list (Gson field names = JSON keys). An empty one posted on the
 * EventBus asks IPlayService to check the version now.
 */
public class AppInfo {

    private String pkgname;
    private int versioncode;
    private String name;
    private String url;

    /**
     * All fields start as null or 0.
     */
    public AppInfo() {
    }

    public String getPkgname() {
        return pkgname;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
