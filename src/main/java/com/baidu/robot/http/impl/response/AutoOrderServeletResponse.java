/*
 * Wraps the parsed auto-fill order content. It is null when the parser hit a JSON syntax error.
 */
package com.baidu.robot.http.impl.response;

import com.baidu.robot.framework.webview.autofill.data.AutoOrderServeletContent;

/**
 * 用于自动填充响应的Response
 */
public class AutoOrderServeletResponse {

	private AutoOrderServeletContent autoServeletData;

	public AutoOrderServeletContent getAutoServeletData() {
		return autoServeletData;
	}

	public void setAutoServeletData(AutoOrderServeletContent autoServeletData) {
		this.autoServeletData = autoServeletData;
	}

}
