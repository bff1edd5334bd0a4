/*
 * Keeps the server host in a mutable static that init sets at each SDK start and that URL builders
 * read at call time.
 */
package com.baidu.duersdk.constant;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.utils.TabhintConst;

/**
 * The assistant's server. Every endpoint is a path under host (no trailing "/").
 */
public class RobotNetConfig {

    public static final String ONLINE_HOST = "https://assistant.example";

    public static String host = ONLINE_HOST;

    /**
     * Takes the host the debug screen saved when its switch is on, else the online host. TabhintConst.HOST,
     * a field, follows it.
     */
    public static void init(Context context) {
        String debugHost = PreferenceUtil.getString(context, "PreferencesKeys_debughost", "");
        // The debug host is used only when the switch is on and the stored host is not empty; in
        // every other case the host goes back to ONLINE_HOST.
        if (PreferenceUtil.getBoolean(context, "PreferencesKeys_isdebughost", false) && !TextUtils.isEmpty(debugHost)) {
            host = debugHost.trim();
        } else {
            host = ONLINE_HOST;
        }
        TabhintConst.HOST = host;
    }
}
