/*
 * Replies with a fixed text through the callback when one is given; when there is no callback, the
 * message is dropped.
 */
package com.baidu.robot.framework.webview;

/**
 * Takes the page's bridge messages that name no handler: it answers that nothing handles them.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(Object data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
