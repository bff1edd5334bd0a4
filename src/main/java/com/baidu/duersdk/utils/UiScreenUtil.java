/*
 * Converts dp to pixels by forwarding an int dp to DeviceTools.dip2px.
 */
package com.baidu.duersdk.utils;

import android.content.Context;

import com.baidu.robot.uicomlib.tabhint.base.DeviceTools;

public class UiScreenUtil {

    public static int dip2px(Context context, int dp) {
        return DeviceTools.dip2px(context, dp);
    }
}
