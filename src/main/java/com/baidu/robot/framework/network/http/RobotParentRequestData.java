/*
 * Collects a request's URL, method flag, body choices and headers, and a requester reads them
 * through the getters. GET parameters are kept apart and are joined onto the URL only when getUrl
 * is called, so they may be added at any time before then. Every field except the URL starts empty
 * or null, and isGet starts true.
 */
package com.baidu.robot.framework.network.http;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a requester sends: the URL with its GET parameters, GET (the default) or POST, and the
 * JSON, raw, form or POST-map body, with the request's own headers.
 */
public class RobotParentRequestData {

    /**
     * A header of the request. By default it replaces the header of the same name that
     * HttpManager sets; with isReplace false it is added to it (as a Cookie is).
     */
    public static class OurHeader {
        public boolean isReplace = true;
        public String value;
    }

    private final String url;
    /**
     * Insertion order is kept, so parameters appear in the URL in the order they were first added;
     * adding a name again replaces its value in place.
     */
    private final Map<String, String> getParams = new LinkedHashMap<String, String>();
    private boolean isGet = true;
    private JSONObject jsonObject;
    private byte[] body;
    private Map<String, OurHeader> headers;
    private Map<String, String> postParams;
    private Map<String, String> formBody;

    public RobotParentRequestData(String url) {
        this.url = url;
    }

    /**
     * The URL with the GET parameters encoded onto it.
     */
    public String getUrl() {
        if (getParams.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            builder.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            builder.append('&');
        }
        try {
            String separator = "";
            for (Map.Entry<String, String> param : getParams.entrySet()) {
                builder.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = "&";
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only satisfies
            // the checked exception.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    public void addGetParam(String name, String value) {
        getParams.put(name, value);
    }

    public boolean isGet() {
        return isGet;
    }

    public void setGet(boolean isGet) {
        this.isGet = isGet;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Map<String, OurHeader> getHeaders() {
        // The stored map itself is returned, not a copy, so a change made by either side shows in
        // the other.
        return headers;
    }

    public void setHeaders(Map<String, OurHeader> headers) {
        this.headers = headers;
    }

    public Map<String, String> getPostParams() {
        return postParams;
    }

    public void setPostParams(Map<String, String> postParams) {
        this.postParams = postParams;
    }

    /**
     * Fields sent as an application/x-www-form-urlencoded body by a FORM request.
     */
    public Map<String, String> getFormBody() {
        return formBody;
    }

    public void setFormBody(Map<String, String> formBody) {
        this.formBody = formBody;
    }
}
