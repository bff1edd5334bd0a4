/*
 * Builds folder paths on external storage and creates each folder when it is asked for.
 */
package com.baidu.duersdk.constant;

import android.os.Environment;

import java.io.File;

public class Constant {

    /**
     * Folder the camera writes photos into, created when missing; ends with "/".
     */
    public static String getTakePhotoPath() {
        // Only this path ends with "/", as in ".../duersdk/photo/", so callers can append a file
        // name to it.
        return dir(new File(Environment.getExternalStorageDirectory(), "duersdk/photo")) + "/";
    }

    /**
     * Folder where images the user saves are written, created when missing.
     */
    public static String getSaveImagePath() {
        return dir(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "duersdk"));
    }

    /**
     * mkdirs also creates missing parents; the absolute path is returned whether or not creation
     * succeeded.
     */
    private static String dir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
