package com.baidu.robot.framework.network.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A request the chat page makes: its raw body and its headers go to any URL, and the text reply
 * goes back to the page. HttpManager adds its common headers, without a Content-Type of its own.
 */
public class RobotWebHttpRequest extends StringRequest {

    private final RequestHeaders headers;
    private byte[] body;

    public RobotWebHttpRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener,
                               Map<String, RobotParentRequestData.OurHeader> ourHeaders, int timeOut) {
        super(method, url, listener, errorListener);
        headers = new RequestHeaders(url, HttpManager.getInstance()::hostAddHeaderFormReq, ourHeaders);
        setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers.map;
    }

    @Override
    public String getBodyContentType() {
        return headers.contentType(super.getBodyContentType());
    }
}
