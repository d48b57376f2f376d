/*
 * Encrypts and decrypts strings with Triple DES. cipher builds a fresh Cipher for each call from
 * the one class-wide key; encrypt turns UTF-8 text into Base64, and decrypt reverses it.
 */
package melberen.pos.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding) of UTF-8 text, carried as Base64 without line breaks.
 * Used for the device id sent at login, for member payloads and to read RenewalActivity's renewal
 * codes. The vendor's key is not known here, so the key is made at random when the class loads:
 * within a run the app and the backend stand-in share it, and no code made outside the running app
 * passes the renewal check.
 */
public class DES3 {

    /**
     * 24 bytes is the key length DESedeKeySpec needs. Because a new key is made each time the
     * class loads, text encrypted in one run cannot be decrypted in the next.
     */
    private static final byte[] SECRET_KEY = new byte[24];

    static {
        new SecureRandom().nextBytes(SECRET_KEY);
    }

    /**
     * A new Cipher per call means callers on different threads never share cipher state.
     */
    private static Cipher cipher(int mode) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
        return cipher;
    }

    public static String encrypt(String plainText) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Text that is not Base64 of a block encrypted with this key throws.
     */
    public static String decrypt(String encryptText) throws Exception {
        // Base64.DEFAULT also accepts input containing line breaks, so both unwrapped and wrapped
        // Base64 text decode.
        byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
        return new String(data, StandardCharsets.UTF_8);
    }
}
