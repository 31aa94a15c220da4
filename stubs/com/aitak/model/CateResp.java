// Stand-in for the TV engine's data classes (the engine's library is not to be had here): the JSON
// the stand-in server sends, read with Gson under these field names.
package com.aitak.model;

import java.util.List;

public class CateResp {

    private int ret_code;
    private List<VodCateInfo> data;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public List<VodCateInfo> getData() {
        return data;
    }

    public void setData(List<VodCateInfo> data) {
        this.data = data;
    }
}
