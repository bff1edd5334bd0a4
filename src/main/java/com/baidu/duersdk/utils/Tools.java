/*
 * Mixed app helpers: a foreground check, the package's last update time, a two-pass sampled image
 * decode from a content URI, and launching another installed app. The remaining methods only
 * forward to DeviceTools and NetWorkUtil for screen sizes, device type and network state.
 */
package com.baidu.duersdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.baidu.robot.uicomlib.tabhint.base.DeviceTools;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class Tools {

    /**
     * Whether one of this app's processes is in the foreground.
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first process named exactly as the package decides; a process whose name adds a
            // suffix such as ":remote" never matches.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * When the installed package was last built into place (its last update time).
     */
    public static Date getBuildTime(Context context) {
        try {
            // lastUpdateTime is milliseconds since the epoch, and it equals the install time when
            // the app was never updated.
            return new Date(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the epoch, Date(0), comes back rather than null.
            return new Date(0);
        }
    }

    public static boolean isHuaweiProduct() {
        return DeviceTools.isHuaweiProduct();
    }

    public static int getPixelByDip(Context context, int dip) {
        return DeviceTools.getPixelByDip(context, dip);
    }

    public static int dip2px(Context context, float dpValue) {
        return DeviceTools.dip2px(context, dpValue);
    }

    public static int getSreenWidth(Context context) {
        return DeviceTools.getScreenWidth(context);
    }

    public static String netState(Context context) {
        return NetWorkUtil.netState(context);
    }

    /**
     * Decodes the image behind uri, sampled so that it keeps about minSideLength on its short side
     * and at most maxNumOfPixels pixels (-1: no limit). Null when it cannot be read.
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri, int minSideLength, int maxNumOfPixels) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass consumes this stream, so the URI is opened again for the real
            // decode.
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample while the short side would still reach minSideLength or the pixel
            // count still exceeds the cap; e.g. 4000x3000 with 500 and -1 stops at 4 (1000x750),
            // since 8 would leave 375. The long math keeps width times height from overflowing
            // int.
            while ((minSideLength > 0 && Math.min(options.outWidth, options.outHeight) / (sample * 2) >= minSideLength)
                    || (maxNumOfPixels > 0 && (long) options.outWidth * options.outHeight / ((long) sample * sample) > maxNumOfPixels)) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a URI that cannot be opened, gives null.
            return null;
        }
    }

    /**
     * Opens the launcher screen of the app with that package name, when it is installed.
     */
    public static void startPackageNameActivity(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is not installed or has no launcher screen; then nothing happens.
        if (intent == null) {
            return;
        }
        // NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
