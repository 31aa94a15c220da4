/*
 * Turns a UTF-8 string into a Base64 string by AES encryption under the given key. One shared
 * instance holds no state and serves all callers.
 */
package ev.player.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts report payloads: AES/ECB/PKCS5Padding with the key's bytes, Base64 without line breaks. */
public class PayloadEncryptor {

    private static final PayloadEncryptor instance = new PayloadEncryptor();

    public static PayloadEncryptor getInstance() {
        return instance;
    }

    /** key must be 16, 24 or 32 characters. */
    public String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used as the AES key unchanged, so the byte length, not the
        // character count, decides the key size; any other length makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
