/*
 * Read-only pair of one channel address and its display name; both stay null unless filled.
 */
package com.solvetia.ai.iplay.model;

/** One address of a live channel, as listed in the channel's url JSON array. */
public class ChannelUrlItem {

    private String url;

    private String name;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
