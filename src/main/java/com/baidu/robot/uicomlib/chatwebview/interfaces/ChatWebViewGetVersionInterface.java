/*
 * Single-method callback that receives a version string.
 */
package com.baidu.robot.uicomlib.chatwebview.interfaces;

public interface ChatWebViewGetVersionInterface {
    void chatWebViewGetVersion(String version);
}
