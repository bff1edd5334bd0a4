/*
 * Reads a debug setting from preferences; it is "0" until the debug screen stores a value.
 */
package com.baidu.duersdk.constant;

import android.content.Context;

import com.baidu.duersdk.utils.PreferenceUtil;

public class QAConfig {

    /**
     * The IM line the debug screen chose: "1" the test line, "0" the online one.
     */
    public static String getIsImdebug(Context context) {
        return PreferenceUtil.getString(context, "prkey_imdebug", "0");
    }
}
