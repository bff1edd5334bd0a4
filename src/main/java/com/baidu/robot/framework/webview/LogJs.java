/*
 * Exposes a log method to WebView JavaScript that writes each string to the Android info log under
 * tag MYLOG; getInterface supplies the interface name.
 */
package com.baidu.robot.framework.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class LogJs {
    private Context mContext;

    public LogJs(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void log(String str) {
        Log.i("MYLOG", "log==" + str);
    }
    
	//提供接口名称
	@JavascriptInterface
	public static String getInterface() {
		return "duer_js_interface";
	}

}
