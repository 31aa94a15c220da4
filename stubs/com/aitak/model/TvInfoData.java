// Stand-in for the TV engine's data classes (the engine's library is not to be had here): the JSON
// the stand-in server sends, read with Gson under these field names.
package com.aitak.model;

import java.util.List;

public class TvInfoData {

    private List<CateChannelResp> cate_info;
    private List<ChannelInfoResp> tv_info;

    public List<CateChannelResp> getCate_info() {
        return cate_info;
    }

    public List<ChannelInfoResp> getTv_info() {
        return tv_info;
    }
}
