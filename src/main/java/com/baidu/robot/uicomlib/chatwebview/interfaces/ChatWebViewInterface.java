/*
 * Single-method callback that receives a ChatWebHandlerData object.
 */
package com.baidu.robot.uicomlib.chatwebview.interfaces;

import com.baidu.robot.uicomlib.chatwebview.ChatWebHandlerData;

public interface ChatWebViewInterface {
    void chatWebViewHandlerCallBack(ChatWebHandlerData chatWebHandlerData);
}
