/*
 * Adds an empty destory method to the platform client and overrides nothing else.
 */
package com.baidu.robot.uicomlib.chatwebview;

import android.webkit.WebChromeClient;

/**
 * The chat page's WebChromeClient: the platform's behaviour; it holds nothing to release.
 */
public class ChatWebChromeClient extends WebChromeClient {

    public void destory() {
    }
}
