/*
 * Static helpers that split the page's return URLs into function and data, take a function name
 * out of a bridge script URL, and run scripts in a WebView. Scripts reach the page either as a
 * javascript: URL or through evaluateJavascript.
 */
package com.baidu.robot.framework.webview;

import android.os.Build;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Helpers of the JS bridge: the return URLs the page sends, yy://return/&lt;function&gt;/&lt;data&gt;,
 * and running scripts in a WebView.
 */
public class BridgeUtil {

    private static final String YY_RETURN_DATA = "yy://return/";
    private static final String JAVASCRIPT = "javascript:";
    private static final String JS_FETCH_QUEUE_PREFIX = "javascript:WebViewJavascriptBridge.";

    /**
     * The function of a return URL: "_fetchQueue" for yy://return/_fetchQueue/[...].
     */
    static String getFunctionFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int slash = temp.indexOf('/');
        return slash < 0 ? temp : temp.substring(0, slash);
    }

    /**
     * The data of a return URL: everything after the function and its "/" (the data may hold "/"
     * itself, the URL being decoded already); null when there is none.
     */
    static String getDataFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int slash = temp.indexOf('/');
        return slash < 0 ? null : temp.substring(slash + 1);
    }

    /**
     * The bridge function a "javascript:WebViewJavascriptBridge.&lt;name&gt;(...);" URL calls.
     */
    static String parseFunctionName(String jsUrl) {
        // The URL must begin with the bridge prefix.
        // "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue", and a name with
        // no "(" after it is returned whole.
        String name = jsUrl.substring(JS_FETCH_QUEUE_PREFIX.length());
        int paren = name.indexOf('(');
        return paren < 0 ? name : name.substring(0, paren);
    }

    /**
     * Runs a script of the assets in the page: its whole-line "//" comments dropped and its lines
     * joined into one javascript: URL.
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        StringBuilder js = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(view.getContext().getAssets().open(path), "UTF-8"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.trim().startsWith("//")) {
                        // Lines are joined with a space so that the whole script fits into one
                        // URL.
                        js.append(line).append(' ');
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error nothing is run, not even the lines already read.
            return;
        }
        view.loadUrl(JAVASCRIPT + js);
    }

    /**
     * Runs a script in the page, given with or without the "javascript:" prefix.
     */
    static void executeJavaScript(WebView view, String js) {
        String script = js.startsWith(JAVASCRIPT) ? js.substring(JAVASCRIPT.length()) : js;
        // evaluateJavascript exists from KitKat on and takes the bare script, while older
        // platforms get the script back as a javascript: URL. Example: "javascript:f()" runs as
        // "f()".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(script, null);
        } else {
            view.loadUrl(JAVASCRIPT + script);
        }
    }
}
