/*
 * Single-method callback receiving one reply object of any type.
 */
package com.baidu.robot.framework.webview;

public interface CallBackFunction {
     void onCallBack(Object data);
}
