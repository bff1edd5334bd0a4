package com.baidu.robot.framework.network.http;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 抽象类，定义网络请求
 */
public abstract class NewAbstractRequester {

    public static boolean fakeTest = false;
    /**
     * The URL must equal this exactly, not just start with it, for StartRequest to skip the queue;
     * the parser then receives this same string as its input.
     */
    public static final String preLocal = "local://";

    /**
     * Milliseconds passed to every request constructor, 30 * 1000 = 30000; a subclass may change
     * it before starting.
     */
    protected int timeOut = 30 * 1000;
    private RequestType requestType = null;

    /**
     * Cancelling by class-name tag reaches the queued requests of every instance of the same
     * subclass, not only this one's.
     */
    public void breakHttpTask() {
        cancel();
    }

    /**
     * Called on each start, after createSendData and createParser; returning null ends the start
     * without notifying the listener.
     */
    protected abstract RequestType setRequestType();

    /**
     * Returning null ends the start with status 5007 sent to the listener.
     */
    protected abstract RobotParentRequestData createSendData();

    /**
     * Returning null ends the start with status 5006; the parser is checked before the send data,
     * so 5006 is reported when both are null.
     */
    protected abstract AbstractParser createParser();

    /**
     * Response and error callbacks call this at most once between them, since each sets it to null
     * afterwards; the early 5006 and 5007 reports do not clear it.
     */
    IResponseListener listener = null;

    IResponseProgressListener progressListener;

    /**
     * Each request captures this value when it is constructed, so it has to be built before any
     * request exists.
     */
    private Response.ErrorListener errorListener;

    public IResponseProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(IResponseProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setListener(IResponseListener listener) {
        this.listener = listener;
    }

    protected int length = -1;

    /**
     * 启动 Request
     *
     * @param aListener
     * @return void
     */
    public void StartRequest(IResponseListener aListener) {

        listener = aListener;

        errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                BaseResponse result = new BaseResponse();
                // TimeoutError maps to 6000; every other VolleyError, whether server,
                // no-connection or anything else, maps to 5002.
                if (error instanceof TimeoutError) {
                    result.setStatus(6000);
                } else if (error instanceof ServerError) {
                    result.setStatus(5002);
                } else if (error instanceof NoConnectionError) {
                    result.setStatus(5002);
                } else {
                    result.setStatus(5002);
                }
                if (listener != null) {
                    listener.onRequestComplete(result);
                    listener = null;
                }
                // Runs after the listener call, and also when the listener was already cleared.
                HttpManager.getInstance().onErrorResponse(result, error);
            }
        };

        // Must follow the errorListener assignment, because the request factories read that field
        // while constructing.
        StartRequest();

    }

    /**
     * 取消请求
     */
    private void cancel() {
        HttpManager.getInstance().onCancel(this.getClass().getName());
    }

    /**
     * Picks the factory by type, and an unmatched type falls back to the string request. Null
     * never reaches the switch because StartRequest returns first.
     */
    private Request createRequest(RequestType requestType, final AbstractParser parser, int type,
                                  RobotParentRequestData data) {
        Request request = null;
        switch (requestType) {
            case STRING:
                request = createStringRequest(parser, type, data);
                break;
            case JSON:
                request = createJSONRequest(parser, type, data);
                break;
            case FORM:
                request = createFormRequest(parser, type, data);
                break;
            case BODY:
                request = createBodyRequest(parser, type, data);
                break;
            case WEBHTTPREQUEST:
                request = createWebHttpRequest(parser, type, data);
                break;
            default:
                request = createStringRequest(parser, type, data);
                break;
        }
        return request;
    }

    /**
     * POST parameters are attached only when the data is not a GET, matching the method already
     * passed as type.
     */
    private RobotStringRequest createStringRequest(final AbstractParser parser, int type,
                                                   RobotParentRequestData data) {
        RobotStringRequest request = new RobotStringRequest(type, data.getUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        BaseResponse result = parser.parser(response);

                        if (listener != null) {
                            listener.onRequestComplete(result);
                            listener = null;
                        }
                    }
                }, errorListener, data.getHeaders(), timeOut);
        if (!data.isGet())
            request.setPostMap(data.getPostParams());
        return request;
    }

    /**
     * Unlike the string, JSON and form factories, the raw body is set whatever the method.
     */
    private RobotBodyRequest createBodyRequest(final AbstractParser parser, int type,
                                               RobotParentRequestData data) {
        RobotBodyRequest request = new RobotBodyRequest(type, data.getUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        BaseResponse result = parser.parser(response);

                        if (listener != null) {
                            listener.onRequestComplete(result);
                            listener = null;
                        }
                    }
                }, errorListener, data.getHeaders(), timeOut);
        request.setBody(data.getBody());
        return request;
    }

    /**
     * Same shape as createBodyRequest but builds a RobotWebHttpRequest, again setting the body for
     * GET too.
     */
    private RobotWebHttpRequest createWebHttpRequest(final AbstractParser parser, int type,
                                                     RobotParentRequestData data) {
        RobotWebHttpRequest request = new RobotWebHttpRequest(type, data.getUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        BaseResponse result = parser.parser(response);

                        if (listener != null) {
                            listener.onRequestComplete(result);
                            listener = null;
                        }
                    }
                }, errorListener, data.getHeaders(), timeOut);
        request.setBody(data.getBody());
        return request;
    }

    /**
     * A null JSONObject response reaches the listener as a null result, so listeners have to
     * handle null.
     */
    private RobotJsonRequest createJSONRequest(final AbstractParser parser, int type,
                                               RobotParentRequestData data) {
        RobotJsonRequest request = new RobotJsonRequest(type, data.getUrl(), data.getJsonObject(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        BaseResponse result = null;
                        if (response != null) {
                            result = parser.parser(response.toString());
                        }

                        if (listener != null) {
                            listener.onRequestComplete(result);
                            listener = null;
                        }
                    }
                }, errorListener, data.getHeaders(), timeOut);
        if (!data.isGet())
            request.setPostMap(data.getPostParams());
        return request;
    }

    /**
     * This constructor takes timeOut before the form body and headers, an argument order unlike
     * the other factories.
     */
    private RobotFormRequest createFormRequest(final AbstractParser parser, int type,
                                               RobotParentRequestData data) {
        RobotFormRequest request = new RobotFormRequest(type, data.getUrl(), data.getJsonObject(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        BaseResponse result = null;
                        if (response != null) {
                            result = parser.parser(response.toString());
                        }

                        if (listener != null) {
                            listener.onRequestComplete(result);
                            listener = null;
                        }
                    }
                }, errorListener, timeOut, data.getFormBody(), data.getHeaders());
        if (!data.isGet())
            request.setPostMap(data.getPostParams());
        return request;
    }

    private void StartRequest() {
        RobotParentRequestData data = createSendData();
        AbstractParser parser = createParser();
        requestType = setRequestType();
        // The listener is called directly here and not cleared afterwards.
        if (parser == null) {
            BaseResponse result = new BaseResponse();
            result.setStatus(5006);
            listener.onRequestComplete(result);
            return;
        }
        if (data == null) {
            BaseResponse result = new BaseResponse();
            result.setStatus(5007);
            listener.onRequestComplete(result);
            return;
        }
        // With no type nothing is sent and the listener is never called.
        if (requestType == null) {
            return;
        }
        // GET by default; isGet() returning false switches to POST.
        int type = Request.Method.GET;
        if (!data.isGet()) {
            type = Request.Method.POST;
        }
        Request request = createRequest(requestType, parser, type, data);
        String tag = this.getClass().getName();
        // Caching is off so each start reaches the server, and the tag is the subclass name that
        // cancel() passes to the queue.
        request.setShouldCache(false);
        request.setTag(tag);
        if (request.getUrl().equals(NewAbstractRequester.preLocal)) {
            BaseResponse result = parser.parser(NewAbstractRequester.preLocal);
            if (listener != null) {
                listener.onRequestComplete(result);
                listener = null;
            }
            return;
        }

        // The queue comes from the HttpManager singleton and is created on first use.
        HttpManager.getInstance().getRequestQueue().add(request);

    }

}
