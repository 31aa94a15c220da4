// Stand-in for the vendor's native crypto library (not to be had here): one reversible scheme, AES/CBC
// with a fixed key and IV and Base64 text, which the stand-in server (com.aitak.server) shares.
package com.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtil {

    private static final byte[] KEY = "standin-key-0001".getBytes(StandardCharsets.US_ASCII);

    private static final byte[] IV = "standin-iv-00001".getBytes(StandardCharsets.US_ASCII);

    /** Base64 of the AES cipher text, or "" when it fails. */
    public String ifc_encrypt(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE)
                    .doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** The plain text, or "" when the input is not this scheme's. */
    public String ifc_decrypt(String encrypted) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted.trim())),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
