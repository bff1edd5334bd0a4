package com.baidu.robot.framework.network.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Request with a JSON object reply that takes the form requests' headers (no Content-Type of
 * HttpManager's). No request of the SDK has form fields, so formBody is always null.
 */
public class RobotFormRequest extends JsonObjectRequest {

    private final RequestHeaders headers;
    private Map<String, String> postMap;

    public RobotFormRequest(int method, String url, JSONObject json, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener, int timeOut, Map<String, String> formBody,
                            Map<String, RobotParentRequestData.OurHeader> ourHeaders) {
        super(method, url, json, listener, errorListener);
        headers = new RequestHeaders(url, HttpManager.getInstance()::hostAddHeaderFormReq, ourHeaders);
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
        return headers.contentType(super.getBodyContentType());
    }
}
