/*
 * Opens a scheme's url inside the SDK's web screen for http and https, or as an ACTION_VIEW intent
 * for any other scheme. An empty or missing url does nothing, and any exception from starting a
 * screen, such as no app handling the scheme, is printed and dropped. The constructor's context is
 * not kept.
 */
package com.baidu.duersdk.openscheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.duersdk.activity.BaseWebViewActivity;

import org.json.JSONObject;

public class OpenSchemeImpl implements OpenSchemeInterface {

    public OpenSchemeImpl(Context context) {
    }

    @Override
    public void openScheme(Activity activity, JSONObject scheme) {
        String url = scheme.optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                BaseWebViewActivity.startBaseWebViewActivity(activity, url, scheme.optBoolean("isshare"),
                        scheme.optString("serverid"), scheme.optString("submsgid"), scheme.optString("power_type"));
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destory() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
