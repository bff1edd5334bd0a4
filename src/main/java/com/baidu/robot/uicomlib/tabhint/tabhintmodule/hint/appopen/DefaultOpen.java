/*
 * Fallback function element that holds an action name and an optional url beside the inherited id
 * and value.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.appopen;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintTextData;

/**
 * A fallback function entry of hint_mult.default: id, value, its action and, for "web view", the
 * url.
 */
public class DefaultOpen extends HintTextData {

    private String url;
    /**
     * Decides whether url is used; for other actions url may stay null.
     */
    private String action;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
