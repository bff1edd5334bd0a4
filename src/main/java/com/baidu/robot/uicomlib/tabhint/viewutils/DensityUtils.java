/*
 * Thin wrappers that forward each call to DeviceTools; none of them caches a value.
 */
package com.baidu.robot.uicomlib.tabhint.viewutils;

import android.content.Context;

import com.baidu.robot.uicomlib.tabhint.base.DeviceTools;

/**
 * Screen sizes in pixels, from DeviceTools.
 */
public class DensityUtils {

    public static int getScreenWidth(Context context) {
        return DeviceTools.getScreenWidth(context);
    }

    /**
     * Returns the same value as getScreenWidth.
     */
    public static int getDisplayWidth(Context context) {
        return DeviceTools.getScreenWidth(context);
    }

    /**
     * The height comes from DeviceTools.getScreenHeight.
     */
    public static int getDisplayHeight(Context context) {
        return DeviceTools.getScreenHeight(context);
    }
}
