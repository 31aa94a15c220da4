/*
 * Mutable record of one live category: the int id cateid, the name classify, a pwd string and an
 * int seq, all settable.
 */
package com.solvetia.ai.iplay.model;

public class LiveCateInfo {

    private int cateid;

    private String classify;

    private String pwd;

    /**
     * seq is an int here but a String in LiveChannelInfo, so the two do not sort alike.
     */
    private int seq;

    public int getCateid() {
        return cateid;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
