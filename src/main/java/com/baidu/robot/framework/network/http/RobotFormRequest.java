/*
 * Request with a JSON reply whose headers come from HttpManager's form hook rather than the
 * default.
 */
package com.baidu.robot.framework.network.http;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.Map;

/**
 * Request with a JSON object reply that takes the form requests' headers (no Content-Type of
 * HttpManager's). No request of the SDK has form fields, so formBody is always null.
 */
public class RobotFormRequest extends RobotJsonRequest {

    public RobotFormRequest(int method, String url, JSONObject json, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener, int timeOut, Map<String, String> formBody,
                            Map<String, RobotParentRequestData.OurHeader> ourHeaders) {
        // The hook is hostAddHeaderFormReq, bound to the HttpManager singleton when the
        // constructor runs; json, the listeners, ourHeaders and timeOut go on to RobotJsonRequest.
        super(method, url, json, listener, errorListener, ourHeaders, timeOut, HttpManager.getInstance()::hostAddHeaderFormReq);
    }
}
