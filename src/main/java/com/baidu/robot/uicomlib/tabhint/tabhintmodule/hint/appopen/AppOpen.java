/*
 * Function hint element that adds a type to the text hint, plus a url whose meaning depends on
 * that type.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.appopen;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintTextData;

/**
 * A function hint: besides id and value, its type ("openapp", "sendmsg" or "webview") and the url
 * that type acts on (the package to start, the text to send, the page to open).
 */
public class AppOpen extends HintTextData {

    private String type;
    /**
     * Read together with type: the same string is a package, a message text or a page, depending
     * on it.
     */
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
