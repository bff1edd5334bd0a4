/*
 * Builds a Volley text request whose headers and content type come from RequestHeaders, with no
 * retries and a form body taken from the POST map. The public constructor wires in HttpManager's
 * hook for string requests.
 */
package com.baidu.robot.framework.network.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Request with a text reply; a POST sends its POST map as the form body.
 */
public class RobotStringRequest extends StringRequest {

    private final RequestHeaders headers;
    private Map<String, String> postMap;

    public RobotStringRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener,
                              Map<String, RobotParentRequestData.OurHeader> ourHeaders, int timeOut) {
        this(method, url, listener, errorListener, ourHeaders, timeOut, HttpManager.getInstance()::hostAddHeaderStringReq);
    }

    RobotStringRequest(int method, String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener,
                       Map<String, RobotParentRequestData.OurHeader> ourHeaders, int timeOut, RequestHeaders.Hook hook) {
        super(method, url, listener, errorListener);
        headers = new RequestHeaders(url, hook, ourHeaders);
        // There is only one attempt, and the timeout in milliseconds covers it; the backoff
        // multiplier never applies.
        setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void setPostMap(Map<String, String> postMap) {
        this.postMap = postMap;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes this map as the form body of a POST or PUT. A null or empty map, and null
        // is the value until setPostMap is called, sends no body.
        return postMap;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers.map;
    }

    @Override
    public String getBodyContentType() {
        // Volley's form content type goes to RequestHeaders, which gives the type that is
        // declared.
        return headers.contentType(super.getBodyContentType());
    }
}
