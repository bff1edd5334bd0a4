// Stand-in for the platform security library's AES helper (not rebuilt here): AES/CBC/PKCS5Padding through javax.crypto.
package com.baidu.android.common.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * Encrypts data with the key and IV as given (their bytes, 16 each for AES-128).
     */
    public static byte[] encrypt(String iv, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher.doFinal(data);
    }
}
