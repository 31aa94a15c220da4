// Stand-in for the TV engine's data classes (the engine's library is not to be had here): the JSON
// the stand-in server sends, read with Gson under these field names.
package com.aitak.model;

public class TvInfoResp {

    private String ret_code;
    private TvInfoData data;

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public TvInfoData getData() {
        return data;
    }

    public void setData(TvInfoData data) {
        this.data = data;
    }
}
