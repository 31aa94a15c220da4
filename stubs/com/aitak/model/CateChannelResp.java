// Stand-in for the TV engine's data classes (the engine's library is not to be had here): the JSON
// the stand-in server sends, read with Gson under these field names.
package com.aitak.model;

import java.util.List;

public class CateChannelResp {

    private String cateid;
    private String classify;
    private String pwd;
    private int seq;
    private List<ChannelInfoResp> list;

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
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

    public List<ChannelInfoResp> getList() {
        return list;
    }
}
