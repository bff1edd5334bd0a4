package com.baidu.robot.framework.network.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Request that sends raw bytes (JSON, by HttpManager's headers for it) and has a text reply.
 */
public class RobotBodyRequest extends StringRequest {

    private final RequestHeaders headers;
    private byte[] body;

    public RobotBodyRequest(int method, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener,
                            Map<String, RobotParentRequestData.OurHeader> ourHeaders, int timeOut) {
        super(method, url, listener, errorListener);
        headers = new RequestHeaders(url, HttpManager.getInstance()::hostAddHeaderStringReq, ourHeaders);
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
