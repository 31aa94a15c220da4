// Stand-in for the TV engine's data classes (the engine's library is not to be had here): the JSON
// the stand-in server sends, read with Gson under these field names.
package com.aitak.model;

import java.util.List;

public class VodRecmdTypeResp {

    private List<DramaInfo> recommend;
    private List<DramaInfo> newest;
    private List<DramaInfo> hottest;

    public List<DramaInfo> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<DramaInfo> recommend) {
        this.recommend = recommend;
    }

    public List<DramaInfo> getNewest() {
        return newest;
    }

    public void setNewest(List<DramaInfo> newest) {
        this.newest = newest;
    }

    public List<DramaInfo> getHottest() {
        return hottest;
    }

    public void setHottest(List<DramaInfo> hottest) {
        this.hottest = hottest;
    }
}
