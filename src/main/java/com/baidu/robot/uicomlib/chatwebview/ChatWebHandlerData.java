/*
 * A plain holder with one getter and one setter per field. Values are stored as given, so the data
 * and the reply function are shared with whoever set them rather than copied.
 */
package com.baidu.robot.uicomlib.chatwebview;

import com.baidu.robot.framework.webview.CallBackFunction;

/**
 * A call of the chat page to native: the handler it named, its data and the function that replies.
 */
public class ChatWebHandlerData {

    private String handlerName;
    private Object data;
    private CallBackFunction function;

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public CallBackFunction getFunction() {
        return function;
    }

    public void setFunction(CallBackFunction function) {
        this.function = function;
    }
}
