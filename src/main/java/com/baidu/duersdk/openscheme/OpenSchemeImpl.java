package com.baidu.duersdk.openscheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

public class OpenSchemeImpl implements OpenSchemeInterface {

    private static final String WEB_ACTIVITY = "com.baidu.duersdk.activity.BaseWebViewActivity";

    public OpenSchemeImpl(Context context) {
    }

    @Override
    public void openScheme(Activity activity, JSONObject scheme) {
        String url = scheme.optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // the extras BaseWebViewActivity reads
            intent = new Intent();
            intent.setClassName(activity, WEB_ACTIVITY);
            intent.putExtra("url", url);
            intent.putExtra("share", scheme.optBoolean("isshare"));
            putIfSet(intent, "service_id", scheme.optString("serverid"));
            putIfSet(intent, "msg_sub_id", scheme.optString("submsgid"));
            putIfSet(intent, "power_type", scheme.optString("power_type"));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void putIfSet(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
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
