/*
 * Mutable holder of one filter's display name, its only field.
 */
package com.solvetia.ai.iplay.model;

public class FilterInfo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
