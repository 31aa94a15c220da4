/*
 * Read-only record of one ad: numeric id and type, name, image address and target url. Fields
 * missing from the JSON stay 0 or null.
 */
package com.solvetia.ai.iplay.model;

/** One ad of the ad server's answer (Gson field names = JSON keys). */
public class AdInfo {

    private int id;
    private String name;
    private String image;
    private String url;
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
