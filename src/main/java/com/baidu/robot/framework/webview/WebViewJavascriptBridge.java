/*
 * Sends an object, optionally with a CallBackFunction for the reply.
 */
package com.baidu.robot.framework.webview;

public interface WebViewJavascriptBridge {
    void send(Object o);

    void send(Object o, CallBackFunction callBackFunction);

}
