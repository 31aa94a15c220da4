/*
 * Mutable record of one live channel: its names, icon and EPG addresses, an hd string, a note, an
 * int type and index, the int id of its category and its list of playable addresses. Every field
 * has a setter, so a channel can be edited in place after it is read.
 */
package com.solvetia.ai.iplay.model;

import java.util.List;

public class LiveChannelInfo {

    /**
     * id is a String, so compare ids with equals, not ==.
     */
    private String id;

    private String dname;

    private String alias;

    private int pbid;

    /**
     * seq is a String, so sorting by it gives text order, for example "10" before "9".
     */
    private String seq;

    private String ico;

    private String epgurl;

    private String hd;

    private int classifyId;

    private String note;

    private int type;

    private int index;

    /**
     * A channel can carry several addresses; the list is null until set, so check it before
     * indexing.
     */
    private List<ChannelUrlItem> url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getPbid() {
        return pbid;
    }

    public void setPbid(int pbid) {
        this.pbid = pbid;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getEpgurl() {
        return epgurl;
    }

    public void setEpgurl(String epgurl) {
        this.epgurl = epgurl;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<ChannelUrlItem> getUrl() {
        return url;
    }

    public void setUrl(List<ChannelUrlItem> url) {
        this.url = url;
    }
}
