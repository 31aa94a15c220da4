/*
 * Checks ApiUrlBuilder, the singleton that builds the app's signed, encrypted request query, and
 * its helpers. These cover MD5 signing, query parsing and appending, serialising parameters as
 * XML, form or JSON, and DES encryption in a plain and a URL-safe form. The default query is
 * checked by undoing it: URL-decoding, decrypting with CryptUtil and reading the JSON, then
 * signing the parameters again.
 */
package com.solvetia.ai.iplay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.common.util.CryptUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlBuilderTest {

    private final ApiUrlBuilder b = ApiUrlBuilder.getInstance();

    /**
     * Takes alternating keys and values; LinkedHashMap keeps insertion order, so the serialize
     * output is predictable.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void defaultQueryIsSignedAndEncrypted() throws Exception {
        String q = b.buildDefaultQuery();
        // The query is URL-encoded ciphertext of a JSON object holding every parameter, sign
        // included.
        JSONObject json = new JSONObject(new CryptUtil().ifc_decrypt(URLDecoder.decode(q, "UTF-8")));
        Map<String, String> params = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String k = it.next();
            params.put(k, json.getString(k));
        }
        assertEquals(Build.BRAND, params.get("brand"));
        assertEquals("iplay", params.get("launcher"));
        assertEquals("com.solvetia.ai.iplay", params.get("pkgname"));
        assertEquals("20220719", params.get("versioncode"));
        assertEquals("1.0", params.get("versionname"));
        assertEquals("1", params.get("clienttype"));
        String sign = params.get("sign");
        assertEquals(sign, b.md5Sign(params)); // md5Sign drops "sign" itself
    }

    @Test
    public void md5SignRule() throws Exception {
        // The expected signature string: keys sorted, the blank value c dropped, sign left out,
        // then a key parameter appended last.
        byte[] d = MessageDigest.getInstance("MD5").digest("a=1&b=2&key=iplay".getBytes("UTF-8"));
        // Zero-padded to 32 hex digits, the lowercase hex form md5Sign must return.
        String want = String.format("%032x", new BigInteger(1, d));
        assertEquals(want, b.md5Sign(map("b", "2", "c", " ", "a", "1", "sign", "x")));
    }

    @Test
    public void parseAppendAndSerialize() {
        // A key with an empty value or with no = both map to the empty string; a URL without a
        // query, or an empty one, gives an empty map.
        assertEquals(map("a", "1", "b", "", "c", ""), b.parseQuery("http://h/p?a=1&b=&c"));
        assertTrue(b.parseQuery("http://h/p").isEmpty());
        assertTrue(b.parseQuery("").isEmpty());
        assertEquals("http://h/p?x=1&y=2", b.appendQuery("http://h/p", map("x", "1", "y", "2")));
        // An empty URL or a null map gives an empty string rather than the bare URL.
        assertEquals("", b.appendQuery("", map("x", "1")));
        assertEquals("", b.appendQuery("http://h/p", null));

        // Every format drops md5; XML wraps each value in CDATA, form output joins values
        // unescaped, and JSON escapes the quote.
        assertEquals("<xml version=\"1.0\" encoding=\"UTF-8\"><x><![CDATA[1]]></x><y><![CDATA[a b]]></y></xml>",
                b.serialize(map("x", "1", "md5", "z", "y", "a b"), ApiUrlBuilder.FORMAT_XML));
        assertEquals("x=1&y=a b", b.serialize(map("x", "1", "md5", "z", "y", "a b"), ApiUrlBuilder.FORMAT_FORM));
        assertEquals("{\"x\":\"1\",\"y\":\"a\\\"b\"}",
                b.serialize(map("x", "1", "md5", "z", "y", "a\"b"), ApiUrlBuilder.FORMAT_JSON));
    }

    @Test
    public void desAndUrlSafeDesRoundTrip() throws Exception {
        String key = "k3y!8byt";
        String text = "Hello DES ?>>> \u00e9t\u00e9 over several blocks";
        String enc = b.encryptDes(text, key);
        assertNotEquals(text, enc);
        assertEquals(text, b.decryptDes(enc, key));
        String safe = b.encryptDesUrlSafe(text, key);
        // URL-safe output uses only letters, digits, underscore, hyphen and =, so it needs no
        // further encoding in a URL.
        assertTrue(safe, safe.matches("[A-Za-z0-9_=-]+"));
        assertEquals(text, b.decryptDesUrlSafe(safe, key));
        // Empty input gives empty output both ways, and null input to the URL-safe encryptor also
        // gives an empty string.
        assertEquals("", b.encryptDes("", key));
        assertEquals("", b.decryptDes("", key));
        assertEquals("", b.encryptDesUrlSafe(null, key));
    }
}
