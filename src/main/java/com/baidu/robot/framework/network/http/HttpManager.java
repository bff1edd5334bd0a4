/*
 * Shares one Volley request queue and fills request header maps. The requesters cancel and report
 * errors through this singleton and add their requests to its queue. Each of the three header
 * methods calls addHeader, which puts a cookie chosen by host, an optional extended user agent,
 * and the app id and key. The string and JSON variants then set a JSON Content-Type, while the
 * form variant leaves Content-Type unset.
 */
package com.baidu.robot.framework.network.http;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class HttpManager {
    private RequestQueue requestQueue;

    private static final String COOKIES = "Cookie";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String USER_AGENT = "User-Agent";
    private static final String APP_ID = "appid";
    private static final String APP_KEY = "appkey";

    private static HttpManager mInstance = null;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet, and later
     * calls return the stored instance without locking.
     */
    public static HttpManager getInstance() {
        if (mInstance == null) {
            synchronized (DuerSDKImpl.class) {
                if (mInstance == null) {
                    mInstance = new HttpManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The queue is created lazily with the SDK context. requestQueue is only ever set here.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(DuerSDKImpl.getInstance()
                    .getmContext());
        }
        return requestQueue;
    }

    /**
     * Each requester's error listener calls this after notifying its own listener, passing the
     * mapped status and the Volley error; it does nothing here.
     */
    public void onErrorResponse(BaseResponse aResponse, VolleyError error) {
    }

    public void onCancel(String tag) {
        // Cancels the requests with that tag, the class name of the requester that sent them.
        getRequestQueue().cancelAll(tag);
    }

    public void hostAddHeaderStringReq(Map<String, String> headers, String hostname) {
        addHeader(headers, hostname);
        headers.put(CONTENT_TYPE, "application/json");
    }

    public void hostAddHeaderJsonReq(Map<String, String> headers, String hostname) {
        addHeader(headers, hostname);
        headers.put(CONTENT_TYPE, "application/json");
    }

    public void hostAddHeaderFormReq(Map<String, String> headers, String hostname) {
        addHeader(headers, hostname);
    }

    /**
     * Hosts ending in the suffix tested below get only a BDUSS cookie from the SDK login, and only
     * when that value is non-empty; any other host gets whatever the WebView CookieManager holds
     * for it. An empty hostname skips cookies but still gets the user agent and app credentials.
     * An exception is printed and swallowed, so headers put before it stay and later ones are
     * missing.
     */
    private void addHeader(Map<String, String> headers, String hostname) {
        try {
            if (!TextUtils.isEmpty(hostname)) {
                if (hostname.endsWith(".baidu.com")) {
                    if (!TextUtils.isEmpty(DuerSDKImpl.getLogin().getBduss())) {
                        headers.put(COOKIES, "BDUSS=" + DuerSDKImpl.getLogin().getBduss() + ";");
                    }
                } else {
                    String cookie = CookieManager.getInstance().getCookie(hostname);
                    if (!TextUtils.isEmpty(cookie)) {
                        headers.put(COOKIES, cookie);
                    }
                }
            }

            String extendUa = DuerSDKImpl.getSdkConfig().getExtendUserAgent();
            if (!TextUtils.isEmpty(extendUa)) {
                headers.put(USER_AGENT, extendUa);
            }

            headers.put(APP_ID, SdkVerifyManager.getInstance().getAppId());
            headers.put(APP_KEY, SdkVerifyManager.getInstance().getAppKey());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
