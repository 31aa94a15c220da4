/*
 * Immutable pair of account name and password, read straight from its public final fields.
 */
package com.solvetia.ai.iplay.model;

/**
 * An account typed into the account dialog, posted for the splash or the channel-loading screen
 * to try.
 */
public class UserEvent {

    public final String name;

    public final String passwd;

    public UserEvent(String name, String passwd) {
        this.name = name;
        this.passwd = passwd;
    }
}
