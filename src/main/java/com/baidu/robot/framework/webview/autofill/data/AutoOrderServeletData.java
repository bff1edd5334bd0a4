package com.baidu.robot.framework.webview.autofill.data;

/**
 * The type of BridgeWebView's autoServeletData field, which nothing sets or reads; the order answer
 * is AutoOrderServeletContent.
 */
public class AutoOrderServeletData {
}
