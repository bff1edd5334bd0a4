package com.baidu.robot.framework.network.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Request that sends its form fields as an application/x-www-form-urlencoded body (the JSON
 * object when it has none) and has a JSON object reply.
 */
public class RobotFormRequest extends JsonObjectRequest {

    private final RequestHeaders headers;
    private final Map<String, String> formBody;
    private Map<String, String> postMap;

    public RobotFormRequest(int method, String url, JSONObject json, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener, int timeOut, Map<String, String> formBody,
                            Map<String, RobotParentRequestData.OurHeader> ourHeaders) {
        super(method, url, json, listener, errorListener);
        this.formBody = formBody;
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
    public byte[] getBody() {
        if (formBody == null) {
            return super.getBody();
        }
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : formBody.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            return form.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers.map;
    }

    @Override
    public String getBodyContentType() {
        return headers.contentType(formBody != null ? "application/x-www-form-urlencoded; charset=UTF-8"
                : super.getBodyContentType());
    }
}
