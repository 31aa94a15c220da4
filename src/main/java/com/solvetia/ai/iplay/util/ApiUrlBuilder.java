/*
 * Produces the encrypted, signed query string sent with API requests, plus helpers to split,
 * parse, rebuild and sign URL queries. buildDefaultQuery and buildSignedQuery draw on
 * getCommonParams, a static map of device and app details that is built once; after that only
 * "launcher" and "user" are refreshed. signAndEncode then adds an MD5 "sign" over the sorted
 * non-blank pairs, serializes to JSON, encrypts through CryptUtil and URL-encodes the result. That
 * cached map is returned and changed in place, so entries written into it persist across calls.
 * The DES helpers stand apart and share one IV array, the singleton's only instance state.
 */
package com.solvetia.ai.iplay.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.aitak.model.UserInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.common.util.CryptUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ApiUrlBuilder {

    private ApiUrlBuilder() {
    }

    private static ApiUrlBuilder instance = null;
    public static String TAG = "UrlBuilder";

    /**
     * Format codes for serialize: XML, form and JSON each yield a string, while FORMAT_OTHER, like
     * any unknown code, yields null.
     */
    public static final int FORMAT_XML = 0;

    public static final int FORMAT_FORM = 1;

    public static final int FORMAT_JSON = 2;

    public static final int FORMAT_OTHER = 3;

    public static synchronized ApiUrlBuilder getInstance() {
        if (instance == null) {
            instance = new ApiUrlBuilder();
        }
        return instance;
    }

    /**
     * Filled on the first getCommonParams call and then returned as the same object, so edits made
     * to the returned map change this cache.
     */
    private static Map<String, String> cachedParams;

    public static Map<String, String> getCommonParams() {
        // Later calls rewrite only the launcher id and the user, so serial, MAC and the other
        // device fields keep their first-read values.
        if (cachedParams != null && cachedParams.size() > 0) {
            cachedParams.put("launcher", ApiConfig.LAUNCHER_ID);
            UserInfo user = MyApplication.getInstance().getUserInfo();
            // A missing user becomes an empty value, which md5Sign leaves out of the signature
            // because blank values are skipped.
            cachedParams.put("user", user != null ? user.getUsername() : "");
            return cachedParams;
        }

        cachedParams = new HashMap<String, String>();
        cachedParams.put("brand", Build.BRAND);
        cachedParams.put("system", Build.VERSION.RELEASE);
        cachedParams.put("model", Build.MODEL);
        cachedParams.put("launcher", ApiConfig.LAUNCHER_ID);
        cachedParams.put("launches", AppLauncherUtil.getLauncherPackages());
        cachedParams.put("serial", ApiConfig.getSerial());
        cachedParams.put("mac", DeviceInfo.getMacAddress());
        cachedParams.put("wifimac", ApiConfig.getWifiMac());
        cachedParams.put("versioncode", ApiConfig.getVersionCode());
        cachedParams.put("versionname", ApiConfig.getVersionName());
        cachedParams.put("pkgname", ApiConfig.getPackageName());
        cachedParams.put("clienttype", "1");
        UserInfo info = MyApplication.getInstance().getUserInfo();
        if (info != null) {
            cachedParams.put("user", info.getUsername());
        } else {
            cachedParams.put("user", "");
        }

        return cachedParams;
    }

    public String buildDefaultQuery() {
        Map<String, String> params = getCommonParams();
        return signAndEncode(params);
    }

    public String buildSignedQuery(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            params = getCommonParams();
        } else {
            // Common fields overwrite caller keys of the same name, and the caller's map still
            // holds them plus "sign" afterwards; with no params, the cache itself receives "sign".
            params.putAll(getCommonParams());
        }
        return signAndEncode(params);
    }


    private String signAndEncode(Map<String, String> params) {
        // Signing comes before serializing so that "sign" lands in the JSON; md5Sign drops any
        // earlier "sign" first, so an old value never feeds into the new hash.
        params.put("sign", md5Sign(params));
        String paramsJson = serialize(params, FORMAT_JSON);
        try {
            // If encryption fails, encrypt returns an empty string, so the query comes out empty
            // rather than throwing.
            paramsJson = URLEncoder.encode(encrypt(paramsJson), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            paramsJson = encrypt(paramsJson);
        }
        return paramsJson;
    }


    public String getBaseUrl(String url) {
        url = url.trim().toLowerCase();
        String[] sp = url.split("[?]");
        if (url.length() > 0 && sp.length > 1 && sp[0] != null) {
            return sp[0];
        }
        return null;
    }


    /**
     * Keeps case and returns only the text between the first and second '?': "h/p?a=1?b=2" gives
     * "a=1".
     */
    public String getQueryString(String url) {
        url = url.trim();
        String[] sp = url.split("[?]");
        if (url.length() > 1 && sp.length > 1 && sp[1] != null) {
            return sp[1];
        }
        return null;
    }


    /**
     * Values are not URL-decoded. "a=1=2" maps a to "1", "flag" maps to "", the empty piece in
     * "a=1&&b=2" is skipped, and a repeated key keeps its last value.
     */
    public Map<String, String> parseQuery(String url) {
        Map<String, String> out = new HashMap<String, String>();
        if (url == null || "".equals(url)) {
            return out;
        }
        String queryUrl = getQueryString(url);
        if (queryUrl == null) {
            return out;
        }
        String[] lists = queryUrl.split("[&]");

        for (String param : lists) {
            String[] params = param.split("[=]");
            if (params.length > 1) {
                out.put(params[0], params[1]);
            } else if (!params[0].isEmpty()) {
                out.put(params[0], "");
            }
        }

        return out;
    }


    /**
     * Keys and values are joined unencoded, in the map's iteration order, which a HashMap does not
     * fix.
     */
    public String appendQuery(String baseUrl, Map<String, String> params) {
        if (TextUtils.isEmpty(baseUrl) || params == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        String query;
        Set<String> keys = params.keySet();
        for (String key : keys) {
            builder.append(key);
            builder.append("=");
            builder.append(params.get(key));
            builder.append("&");
        }

        query = builder.toString();
        // With an empty map, lastIndexOf is -1 and is clamped to 0, so the result is baseUrl
        // followed by a bare '?'.
        query = query.substring(0, Math.max(query.lastIndexOf("&"), 0));

        return baseUrl + "?" + query;
    }


    /**
     * The removal changes the caller's map, not a copy.
     */
    public String serialize(Map<String, String> pData, int format) {
        pData.remove("md5"); // 跳过md5字段

        Set<String> keys = pData.keySet();
        StringBuilder builder = new StringBuilder();

        String out = null;

        if (format == FORMAT_XML) {
            builder.append("<xml version=\"1.0\" encoding=\"UTF-8\">");
            for (String key : keys) {
                builder.append("<");
                builder.append(key);
                builder.append("><![CDATA[");
                builder.append(pData.get(key));
                builder.append("]]></");
                builder.append(key);
                builder.append(">");
            }
            builder.append("</xml>");
            out = builder.toString();
        } else if (format == FORMAT_FORM) {

            for (String key : keys) {
                builder.append(key);
                builder.append("=");
                builder.append(pData.get(key));
                builder.append("&");
            }
            out = builder.toString();
            out = out.substring(0, Math.max(out.lastIndexOf("&"), 0));
        } else if (format == FORMAT_JSON) {
            JSONObject paramsObj = new JSONObject(pData);
            out = paramsObj.toString();
        }

        return out;
    }

    /**
     * Pairs are hashed in TreeMap key order with blank values skipped, followed by "key=" plus
     * LAUNCHER_ID. For example, {b=2, a=1, c=" "} hashes "a=1&b=2&key=" followed by LAUNCHER_ID.
     * Any failure, including a null key rejected by the TreeMap copy, yields "".
     */
    public String md5Sign(Map<String, String> pData) {
        pData.remove("sign"); // 跳过sign字段

        try {
            pData = new TreeMap<String, String>(pData);
            Set<Map.Entry<String, String>> dataSet = pData.entrySet();
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> item : dataSet) {
                if (item.getValue() == null || item.getValue().trim().isEmpty()) {
                    continue;
                }
                builder.append(item.getKey());
                builder.append("=");
                builder.append(item.getValue());
                builder.append("&");
            }


            builder.append("key=" + ApiConfig.LAUNCHER_ID);

            byte[] digest;
            try {
                MessageDigest algorithm = MessageDigest
                        .getInstance("MD5");
                digest = algorithm.digest(builder.toString().getBytes(
                        "UTF-8"));

            } catch (GeneralSecurityException ex) {
                throw new IOException(ex);
            }

            return toHex(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Masking with 0xff stops sign extension, and single digits get a leading zero: -1 gives "ff"
     * and 10 gives "0a".
     */
    public String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < buffer.length; i++) {
            String hex = Integer.toHexString(buffer[i] & 0xff);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toLowerCase();
    }

    private byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * Null or empty data gives "". The key uses the platform default charset and the data uses
     * UTF-8; default Base64 wraps lines, so newlines are stripped to keep the result on one line.
     */
    public String encryptDes(String data, String key)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        if (TextUtils.isEmpty(data)) {
            return "";
        }

        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, zeroIv);
        byte[] encryptedData = cipher.doFinal(data.getBytes("utf-8"));
        return Base64.encodeToString(encryptedData, 0).replaceAll("\n", "").trim();
    }


    /**
     * URL_SAFE swaps '+' and '/' for '-' and '_'; decryptDesUrlSafe is the matching reader for
     * this output.
     */
    public String encryptDesUrlSafe(String data, String key)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {


        if (TextUtils.isEmpty(data)) {
            return "";
        }

        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, zeroIv);
        byte[] encryptedData = cipher.doFinal(data.getBytes("utf-8"));
        return Base64.encodeToString(encryptedData, Base64.URL_SAFE).replaceAll("\n", "").trim();
    }

    /**
     * Needs the same key and standard Base64 that encryptDes uses; failures propagate as the
     * declared exceptions rather than an empty result.
     */
    public String decryptDes(String data, String key)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {


        if (TextUtils.isEmpty(data)) {
            return "";
        }

        byte[] encryptedData = Base64.decode(data, 0);
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, zeroIv);
        byte[] decryptedData = cipher.doFinal(encryptedData);
        return new String(decryptedData, "utf-8");
    }


    public String decryptDesUrlSafe(String data, String key)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        if (TextUtils.isEmpty(data)) {
            return "";
        }

        byte[] encryptedData = Base64.decode(data, Base64.URL_SAFE);
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, zeroIv);
        byte[] decryptedData = cipher.doFinal(encryptedData);
        return new String(decryptedData, "utf-8");
    }

    /**
     * Exceptions are logged and also give "", so a failure looks the same as empty input.
     */
    public String encrypt(String pString) {
        if (TextUtils.isEmpty(pString)) {
            return "";
        }
        try {
            return new CryptUtil().ifc_encrypt(pString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * A URL without a query signs an empty map, which hashes "key=" plus LAUNCHER_ID alone.
     */
    public String md5SignQuery(String url) {
        return md5Sign(parseQuery(url));
    }

}
