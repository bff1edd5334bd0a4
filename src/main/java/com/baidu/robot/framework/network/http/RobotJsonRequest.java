/*
 * Builds a Volley JSON request whose headers and content type come from a RequestHeaders object
 * made once at construction, and whose retry policy allows no retry. The public constructor wires
 * in the HttpManager hook for JSON requests, while the package constructor takes any hook. Volley
 * later calls getHeaders, getBodyContentType and getParams while it sends the request.
 */
package com.baidu.robot.framework.network.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Request that sends a JSON object and has a JSON object reply.
 */
public class RobotJsonRequest extends JsonObjectRequest {

    private final RequestHeaders headers;
    private Map<String, String> postMap;

    public RobotJsonRequest(int method, String url, JSONObject json, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener,
                            Map<String, RobotParentRequestData.OurHeader> ourHeaders, int timeOut) {
        // The bound reference evaluates HttpManager.getInstance() now, when the request is
        // constructed, not later when the hook runs.
        this(method, url, json, listener, errorListener, ourHeaders, timeOut, HttpManager.getInstance()::hostAddHeaderJsonReq);
    }

    RobotJsonRequest(int method, String url, JSONObject json, Response.Listener<JSONObject> listener,
                     Response.ErrorListener errorListener,
                     Map<String, RobotParentRequestData.OurHeader> ourHeaders, int timeOut, RequestHeaders.Hook hook) {
        super(method, url, json, listener, errorListener);
        headers = new RequestHeaders(url, hook, ourHeaders);
        // timeOut is the socket timeout in milliseconds. Zero retries means a single attempt, so
        // the backoff multiplier never applies.
        setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void setPostMap(Map<String, String> postMap) {
        this.postMap = postMap;
    }

    @Override
    protected Map<String, String> getParams() {
        return postMap;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers.map;
    }

    @Override
    public String getBodyContentType() {
        // Volley's JSON content type is handed to RequestHeaders, and its answer is the type the
        // request declares.
        return headers.contentType(super.getBodyContentType());
    }
}
