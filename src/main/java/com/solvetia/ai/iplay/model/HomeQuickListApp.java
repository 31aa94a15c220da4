/*
 * Pairs an installed-app record with a download record for one entry; either may be null until its
 * setter runs, and nothing links the two.
 */
package com.solvetia.ai.iplay.model;

public class HomeQuickListApp {

  private DownloadInfo downloadInfo;
  private SysApp sysApp;

  public DownloadInfo getDownloadInfo() {
    return this.downloadInfo;
  }

  public SysApp getSysApp() {
    return this.sysApp;
  }

  public void setDownloadInfo(DownloadInfo downloadInfo) {
    this.downloadInfo = downloadInfo;
  }

  public void setSysApp(SysApp sysApp) {
    this.sysApp = sysApp;
  }
}
