/*
 * Holds three strings of an order answer and exposes them only through getters; the class has no
 * setters, and the configuration stays as unparsed JSON text.
 */
package com.baidu.robot.framework.webview.autofill.data;

/**
 * The auto-fill service's order answer: the page to load, the page's fill configuration (JSON
 * text) and the script that fills it.
 */
public class AutoOrderServeletContent {

    private String redirect_url;
    private String config;
    private String universal_script;

    public String getRedirect_url() {
        return redirect_url;
    }

    public String getConfig() {
        return config;
    }

    public String getUniversal_script() {
        return universal_script;
    }
}
