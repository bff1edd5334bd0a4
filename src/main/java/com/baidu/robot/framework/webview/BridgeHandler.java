/*
 * Handles one data object and answers through the supplied callback.
 */
package com.baidu.robot.framework.webview;

public interface BridgeHandler {
	void handler(Object data, CallBackFunction function);
}
