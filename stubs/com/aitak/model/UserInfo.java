// Stand-in for the TV engine's data classes (the engine's library is not to be had here): the JSON
// the stand-in server sends, read with Gson under these field names.
package com.aitak.model;

public class UserInfo {

    private String username;
    private int vdays;
    private int svctype;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getVdays() {
        return vdays;
    }

    public void setVdays(int vdays) {
        this.vdays = vdays;
    }

    public int getSvctype() {
        return svctype;
    }

    public void setSvctype(int svctype) {
        this.svctype = svctype;
    }
}
