/*
 * Mutable holder of one season's display name, its only field.
 */
package com.solvetia.ai.iplay.model;

public class SeasonInfo {

    private String seasonName;

    public String getSeasonName() {
        return seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }
}
