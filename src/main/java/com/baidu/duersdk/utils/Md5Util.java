/*
 * Computes lower-case hex MD5 digests of a string's UTF-8 bytes or of a file's contents; both
 * methods catch every exception and return "" instead, and both format through hex.
 */
package com.baidu.duersdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * A null text throws inside the try and so also yields "".
     */
    public static String stringToMD5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Lower-case hex MD5 of the file's bytes; "" when it cannot be read.
     */
    public static String getFileMD5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    digest.update(buf, 0, n);
                }
            } finally {
                // The file is closed even when a read fails partway.
                in.close();
            }
            return hex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // & 0xff makes a negative byte such as -1 print as "ff", and %02x pads 0x0a to "0a",
            // so a 16-byte MD5 digest gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
