/*
 * Callback with one method that receives a finished request's BaseResponse.
 */
package com.baidu.robot.framework.network.http;

/**
 * Told once per started request, on the main thread.
 */
public interface IResponseListener {
    void onRequestComplete(BaseResponse response);
}
