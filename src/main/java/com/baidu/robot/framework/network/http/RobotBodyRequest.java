/*
 * Adds a byte body to RobotStringRequest: both constructors only pass their arguments on, the
 * package-private one with its own header hook, and Volley reads the bytes back through getBody
 * when it sends.
 */
package com.baidu.robot.framework.network.http;

import com.android.volley.Response;

import java.util.Map;

/**
 * Request that sends raw bytes (JSON, by HttpManager's headers for it) and has a text reply.
 */
public class RobotBodyRequest extends RobotStringRequest {

    private byte[] body;

    public RobotBodyRequest(int method, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener,
                            Map<String, RobotParentRequestData.OurHeader> ourHeaders, int timeOut) {
        super(method, url, listener, errorListener, ourHeaders, timeOut);
    }

    /**
     * Package-private, so only this package can supply a different RequestHeaders.Hook.
     */
    RobotBodyRequest(int method, String url, Response.Listener<String> listener,
                     Response.ErrorListener errorListener,
                     Map<String, RobotParentRequestData.OurHeader> ourHeaders, int timeOut, RequestHeaders.Hook hook) {
        super(method, url, listener, errorListener, ourHeaders, timeOut, hook);
    }

    /**
     * Must be called before the request is queued; the array is kept as given, so later changes to
     * it reach the body.
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }
}
