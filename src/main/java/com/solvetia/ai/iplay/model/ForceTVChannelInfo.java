/*
 * Holds the reported download rate in kbps as the string it arrives in; callers parse it when they
 * need a number.
 */
package com.solvetia.ai.iplay.model;

/** What the p2p engine reports about a channel it is fetching. */
public class ForceTVChannelInfo {

    private String download_flowkbps;

    public String getDownload_flowkbps() {
        return download_flowkbps;
    }

    public void setDownload_flowkbps(String download_flowkbps) {
        this.download_flowkbps = download_flowkbps;
    }
}
