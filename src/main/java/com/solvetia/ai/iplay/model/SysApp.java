/*
 * Describes one installed app (package, launch activity name, label, icon, version and
 * install/update times), together with integer flags and a sort sequence, stored through afinal in
 * the sysapp table. Identity comes from the package name alone. Equality checks and hash-based
 * collections therefore treat two records for the same package as one app, whatever their other
 * fields hold.
 */
package com.solvetia.ai.iplay.model;

import android.graphics.drawable.Drawable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.util.Objects;

@Table(name = "sysapp")
public class SysApp {
    private String AppName;
    private String activityInfoName;
    private int desktop;
    /**
     * Boxed Long, so the install and update times are null until set, and unboxing them to long
     * would then throw.
     */
    private Long firstInstallTime;
    private Drawable icon;
    @Id
    private int id;
    private Long lastUpdateTime;
    private String pkgName;
    private int sequence;
    private int thirdApp;
    private int toolsApp;
    private int versionCode;
    private String versionName;

    /**
     * Every new record starts with sequence 100 rather than 0, so an ascending sort puts unset
     * records after any record given a smaller value.
     */
    public SysApp() {

        this.sequence = 100;
    }

    /**
     * True only when the other object is a SysApp with the same pkgName, including both being
     * null; id, name and version play no part.
     */
    public boolean equals(Object obj) {
        return obj instanceof SysApp && Objects.equals(this.pkgName, ((SysApp) obj).pkgName);
    }

    public String getActivityInfoName() {
        return this.activityInfoName;
    }

    public String getAppName() {
        return this.AppName;
    }

    public int getDesktop() {
        return this.desktop;
    }

    public Long getFirstInstallTime() {
        return this.firstInstallTime;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public int getId() {
        return this.id;
    }

    public Long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getThirdApp() {
        return this.thirdApp;
    }

    public int getToolsApp() {
        return this.toolsApp;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    /**
     * Hashes pkgName alone to match equals, so hash sets and maps keep one entry per package; a
     * null package hashes to 0.
     */
    public int hashCode() {
        return Objects.hashCode(this.pkgName);
    }

    public void setActivityInfoName(String activityInfoName) {
        this.activityInfoName = activityInfoName;
    }

    public void setAppName(String appName) {
        this.AppName = appName;
    }

    public void setDesktop(int desktop) {
        this.desktop = desktop;
    }

    public void setFirstInstallTime(Long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setThirdApp(int thirdApp) {
        this.thirdApp = thirdApp;
    }

    public void setToolsApp(int toolsApp) {
        this.toolsApp = toolsApp;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
