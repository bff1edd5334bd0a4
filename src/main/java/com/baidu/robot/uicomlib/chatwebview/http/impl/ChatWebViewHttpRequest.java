/*
 * Generic web-view HTTP request that copies the caller's url, method, optional body and headers
 * into the send data and marks the request as WEBHTTPREQUEST. Replies are parsed by
 * ChatWebViewHttpParser, which hands back the raw body string.
 */
package com.baidu.robot.uicomlib.chatwebview.http.impl;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

import java.util.Map;

public class ChatWebViewHttpRequest extends NewAbstractRequester {


    private String url;
    private String body;
    private boolean isGet;
    private Map<String, RobotParentRequestData.OurHeader> headers;

    public ChatWebViewHttpRequest(String url, boolean isGet, String body, Map<String, RobotParentRequestData.OurHeader> headers) {
        super();
        this.isGet = isGet;
        this.url = url;
        this.body = body;
        this.headers = headers;
    }

    @Override
    protected AbstractParser createParser() {
        return new ChatWebViewHttpParser();
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.WEBHTTPREQUEST;
    }


    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData(url);
        data.setGet(isGet);
        // A null body or null header map is simply not set, and the body is encoded with the
        // platform default charset.
        if (body != null) {
            data.setBody(body.getBytes());
        }
        if (headers != null) {
            data.setHeaders(headers);
        }
        return data;
    }

}
