// Stand-in for the TV engine's native library (not to be had here): the same calls, answered by the
// stand-in server (com.aitak.server.StandInServer) over plain HTTP JSON. Every call blocks; none throws.
package com.aitak.jni;

import com.aitak.model.CateResp;
import com.aitak.model.DramaInfo;
import com.aitak.model.UserResp;
import com.aitak.model.VideoInfo;
import com.aitak.model.VodRecmdDataResp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class VideoEngine {

    private final Gson gson = new Gson();

    private String port = "8907";

    /** 0 when the server at EngineConfig.host answers, else 101. */
    public int init(String hostJson, String port) {
        this.port = port;
        return call("GET", "/api/init", null) != null ? 0 : 101;
    }

    public UserResp defaultLogin() {
        return login("default", "");
    }

    public UserResp login(String user, String pwd) {
        JsonObject body = new JsonObject();
        body.addProperty("user", user);
        body.addProperty("pwd", pwd);
        String answer = call("POST", "/api/login?user=" + encode(user), body.toString());
        UserResp resp = answer == null ? null : gson.fromJson(answer, UserResp.class);
        if (resp == null) {
            resp = new UserResp();
            resp.setRet_code(101);
        }
        // The engine hands the logged-in user to the app as the UserInfo event.
        if (resp.getRet_code() == 0 && resp.getData() != null) {
            EventBus.getDefault().post(resp.getData());
        }
        return resp;
    }

    public int quit() {
        return 0;
    }

    /** The play URL the engine holds for the current channel; "" when none. */
    public String queryUrl() {
        String answer = call("GET", "/api/query", null);
        return answer == null ? "" : answer;
    }

    /** TvInfoResp JSON, or null when the server can't be reached. */
    public String getChannelList() {
        return call("GET", "/api/channels", null);
    }

    public CateResp getVodCateList(int cateId) {
        String answer = call("GET", "/api/vod/categories?cate=" + cateId, null);
        CateResp resp = answer == null ? null : gson.fromJson(answer, CateResp.class);
        if (resp == null) {
            resp = new CateResp();
            resp.setRet_code(101);
        }
        return resp;
    }

    public VodRecmdDataResp getVodRecmdData() {
        String answer = call("GET", "/api/vod/recommend", null);
        return answer == null ? null : gson.fromJson(answer, VodRecmdDataResp.class);
    }

    public List<DramaInfo> getDramaList(int videoType, int cateId) {
        return list("/api/vod/dramas?type=" + videoType + "&cate=" + cateId,
                new TypeToken<List<DramaInfo>>() { }.getType());
    }

    public List<DramaInfo> searchDrama(int videoType, String keyword) {
        return list("/api/vod/search?type=" + videoType + "&keyword=" + encode(keyword),
                new TypeToken<List<DramaInfo>>() { }.getType());
    }

    public List<VideoInfo> getVideoList(int dramaId) {
        return list("/api/vod/videos?did=" + dramaId, new TypeToken<List<VideoInfo>>() { }.getType());
    }

    private <T> List<T> list(String path, Type type) {
        String answer = call("GET", path, null);
        try {
            JsonObject obj = gson.fromJson(answer, JsonObject.class);
            if (obj != null && obj.get("ret_code").getAsInt() == 0) {
                return gson.fromJson(obj.get("data"), type);
            }
        } catch (RuntimeException e) {
            // an answer that is not the server's list counts as none
        }
        return new ArrayList<>();
    }

    private String call(String method, String path, String body) {
        String host = EngineConfig.host;
        String base = "http://" + (host.contains(":") ? host : host + ":" + port);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(base + path).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
