/*
 * Encrypts and decrypts bytes with DES under one fixed key, optionally wrapping the ciphertext in
 * Base64; decode must get the same base64 flag that encode used.
 */
package com.baidu.duersdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for values kept in the SDK's preferences. With base64 set, encode returns Base64 text bytes
 * and decode expects them, so the result survives being stored as a String.
 */
public class DESUtil {

    /**
     * DESKeySpec uses only the first 8 bytes of this array as the key.
     */
    private static final byte[] KEY = "duersdk.prefs".getBytes();

    public static byte[] encode(byte[] data, boolean base64) throws Exception {
        byte[] result = cipher(Cipher.ENCRYPT_MODE).doFinal(data);
        // NO_WRAP keeps the Base64 text on one line, which is the form decode's NO_WRAP expects.
        return base64 ? Base64.encode(result, Base64.NO_WRAP) : result;
    }

    public static byte[] decode(byte[] data, boolean base64) throws Exception {
        byte[] raw = base64 ? Base64.decode(data, Base64.NO_WRAP) : data;
        return cipher(Cipher.DECRYPT_MODE).doFinal(raw);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // A new Cipher is made per call, because a Cipher holds state between init and doFinal and
        // is not thread-safe.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
        return cipher;
    }
}
