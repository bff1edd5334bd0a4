/*
 * Static helpers that match Build.PRODUCT against name prefixes, convert density-independent units
 * to pixels, and read the default display size. Each device check tests one prefix;
 * isHuaWeiProduct ORs six of them and isHuaweiProduct returns that cached value.
 */
package com.baidu.robot.uicomlib.tabhint.base;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public class DeviceTools {

    public static Boolean devicesIsHWHonor7() {
        boolean result = false;
        if (android.os.Build.PRODUCT.startsWith("PLK")) {
            result = true;
        }
        return result;
    }


    /**
     * Evaluated once when the class is initialised and then cached; the || chain stops at the
     * first prefix that matches, so the remaining checks are skipped.
     */
    public static boolean isHuaWeiProduct = devicesIsHWHonor7() ||isH6Device()||isH6PlusDevice()||devicesIsHWMate7()||devicesIsHWGRA()||devicesIsHWP8();

    public static Boolean isHuaweiProduct(){
        return isHuaWeiProduct;
    }

    /**
     * 根据手机的分辨率将dp转成为px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to nearest for positive values: 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, hence 5 px.
        int result = (int) (dpValue * scale + 0.5f);
        return result;
    }

    /**
     * 计算dip
     */
    public static int getPixelByDip(Context context, int dip) {
        // Same rounding as dip2px but takes an int, so 10 at density 2.0 gives 20.5, truncated to
        // 20.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public static boolean isH6Device() {
        if (android.os.Build.PRODUCT.startsWith("H60")) {
            return true;
        }
        return false;
    }

    public static boolean isH6PlusDevice() {
        if (android.os.Build.PRODUCT.startsWith("PE")) {
            return true;
        }
        return false;
    }

    public static Boolean devicesIsHWMate7() {
        boolean result = false;
        if (android.os.Build.PRODUCT.startsWith("MT7")) {
            result = true;
        }
        return result;
    }

    private static boolean devicesIsHWGRA() {
        boolean result = false;
        if (android.os.Build.PRODUCT.startsWith("GRA")) {
            result = true;
        }
        return result;
    }

    private static boolean devicesIsHWP8() {
        boolean result = false;
        if (android.os.Build.PRODUCT.startsWith("T7G")) {
            result = true;
        }
        return result;
    }


    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display, read fresh on each call rather than cached.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
