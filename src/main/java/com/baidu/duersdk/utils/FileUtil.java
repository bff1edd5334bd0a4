/*
 * File and asset helpers built on two private loops: copy moves a stream into an output and always
 * closes that output, and readAll reads a stream into trimmed UTF-8 text and closes it. The public
 * writers create parent folders before writing. saveToFile, save and the two readers turn an
 * IOException into false or "", while copyFile, removeDirectory and copyFilesFassets throw it.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies srcPath to destPath, making destPath's folders; a missing srcPath is skipped.
     */
    public static void copyFile(String srcPath, String destPath) throws IOException {
        // A missing source returns quietly, so the caller cannot tell a skipped copy from a
        // finished one.
        if (!new File(srcPath).exists()) {
            return;
        }
        File dest = new File(destPath);
        // getParentFile is null for a bare file name, which needs no folders.
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(srcPath);
        try {
            // copy closes the FileOutputStream; the finally closes the input.
            copy(in, new FileOutputStream(dest));
        } finally {
            in.close();
        }
    }

    /**
     * Writes the stream to path; false when that fails. The stream is left open.
     */
    public static boolean saveToFile(String path, InputStream in) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // copy closes the file but not in, which stays the caller's to close.
            copy(in, new FileOutputStream(file));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the bitmap to path as a JPEG; false when that fails.
     */
    public static boolean save(String path, Bitmap bitmap) {
        // A null bitmap returns false without touching the disk.
        if (bitmap == null) {
            return false;
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            BitmapUtil.saveBitmap(bitmap, file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes a file or a directory with everything below it; a missing one is left alone.
     */
    public static void removeDirectory(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so only directories recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are removed first because File.delete removes a directory only when it
                // is empty.
                removeDirectory(child);
            }
        }
        if (!file.delete()) {
            // The first failed delete stops the walk; whatever was already deleted stays gone.
            throw new IOException("cannot delete " + file);
        }
    }

    /**
     * Copies the asset directory assetDir, with everything below it, to destDir.
     */
    public static void copyFilesFassets(Context context, String assetDir, String destDir) throws IOException {
        String[] names = context.getAssets().list(assetDir);
        // An asset path that lists no entries is treated as a single file and copied to destDir.
        if (names == null || names.length == 0) {
            InputStream in = context.getAssets().open(assetDir);
            try {
                File dest = new File(destDir);
                dest.getParentFile().mkdirs();
                copy(in, new FileOutputStream(dest));
            } finally {
                in.close();
            }
            return;
        }
        new File(destDir).mkdirs();
        for (String name : names) {
            // Each entry recurses with its name appended to both paths, e.g. asset "a" with entry
            // "b.txt" is copied to destDir/b.txt.
            copyFilesFassets(context, assetDir + File.separator + name, destDir + File.separator + name);
        }
    }

    /**
     * The whole asset as text, trimmed; "" when it cannot be read.
     */
    public static String readAssertResource(Context context, String assetPath) {
        try {
            return readAll(context.getAssets().open(assetPath));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The whole file as text, trimmed; "" when it cannot be read.
     */
    public static String getFileOutputString(String path) {
        try {
            return readAll(new FileInputStream(path));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 and trimmed, so leading and trailing spaces and newlines are lost.
            return out.toString("UTF-8").trim();
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } finally {
            // The output is closed here even on failure; the input is left to the caller.
            out.close();
        }
    }
}
