/*
 * Only chooses the HttpManager hook for form requests and passes every argument on to
 * RobotBodyRequest unchanged.
 */
package com.baidu.robot.framework.network.http;

import com.android.volley.Response;

import java.util.Map;

/**
 * A request the chat page makes: its raw body and its headers go to any URL, and the text reply
 * goes back to the page. HttpManager adds its common headers, without a Content-Type of its own.
 */
public class RobotWebHttpRequest extends RobotBodyRequest {

    public RobotWebHttpRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener,
                               Map<String, RobotParentRequestData.OurHeader> ourHeaders, int timeOut) {
        // The hook is bound here, at construction, to the HttpManager instance that is current at
        // that moment.
        super(method, url, listener, errorListener, ourHeaders, timeOut, HttpManager.getInstance()::hostAddHeaderFormReq);
    }
}
