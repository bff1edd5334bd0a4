/*
 * Answers the identity questions with fixed strings, except the device id, which is made once and
 * kept in preferences. The constructor reads the saved id and, when it is missing or empty, takes
 * a random UUID, strips its dashes and upper-cases it, giving 32 hex characters that later
 * instances read back.
 */
package com.baidu.duersdk.sdkconfig;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;

import java.util.UUID;

public class SdkConfigImpl implements SdkConfigInterface {

    private static final String SDK_VERSION = "1.0.0";
    private static final String CUID_KEY = "sdkconfig_cuid";
    private final String cuid;

    public SdkConfigImpl(Context context) {
        String id = PreferenceUtil.getString(context, CUID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            PreferenceUtil.saveString(context, CUID_KEY, id);
        }
        cuid = id;
    }

    @Override
    public String getCUID() {
        return cuid;
    }

    @Override
    public String getAppVersion() {
        return SDK_VERSION;
    }

    @Override
    public String getFromClient() {
        return "sdk";
    }

    @Override
    public String getOperationSystem() {
        return "android";
    }

    @Override
    public String getBoxVersion() {
        return "";
    }

    @Override
    public String getUserAgent() {
        // Begins with a space so it can be appended; getExtendUserAgent adds it to the system's
        // http.agent, so "X" becomes "X duersdk/1.0.0", and with no such property the result
        // starts with the space.
        return " duersdk/" + SDK_VERSION;
    }

    @Override
    public String getExtendUserAgent() {
        return System.getProperty("http.agent", "") + getUserAgent();
    }

    @Override
    public String getChannelFrom() {
        return "";
    }

    @Override
    public String getChannelCtag() {
        return "";
    }

    @Override
    public void destory() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
