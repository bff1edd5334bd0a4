/*
 * Checks installation on the calling thread and reports it on a new thread. startAppDetect asks
 * the package manager about each name in app_list, keeps those it finds, then starts a thread that
 * posts the report once and ignores the reply; failures are only printed. The report goes even
 * when app_list is missing or nothing is installed, with an empty installed array.
 */
package com.baidu.duersdk.specability;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App detect: the command's "app_list" names packages; those installed are posted to the server's
 * /appdetect as {"appid", "installed": [...]}.
 */
public class SpecAbilityImpl implements SpecAbilityInterface {

    public SpecAbilityImpl(Context context) {
    }

    @Override
    public boolean isEnableAppDetect() {
        return true;
    }

    @Override
    public void startAppDetect(Context context, JSONObject resultContent) {
        JSONArray apps = resultContent.optJSONArray("app_list");
        final JSONArray installed = new JSONArray();
        PackageManager pm = context.getPackageManager();
        // A missing app_list leaves apps null and the loop runs no times.
        for (int i = 0; apps != null && i < apps.length(); i++) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the next line means it is installed; a name listed twice is reported twice.
                pm.getPackageInfo(apps.optString(i), 0);
                installed.put(apps.optString(i));
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject report = new JSONObject();
                    report.put("appid", SdkVerifyManager.getInstance().getAppId());
                    report.put("installed", installed);
                    HttpURLConnection connection = (HttpURLConnection) new URL(RobotNetConfig.host + "/appdetect").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(report.toString().getBytes("UTF-8"));
                    out.close();
                    // Asking for the response code makes the connection send the request and wait
                    // for the reply; the code itself is ignored.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void destory() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
