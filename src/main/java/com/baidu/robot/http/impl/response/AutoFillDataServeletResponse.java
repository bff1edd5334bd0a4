/*
 * Holds the url_strategy key/value map filled by AutoFillDataServeletParser, plus a version
 * string.
 */
package com.baidu.robot.http.impl.response;

import java.util.HashMap;
import java.util.Map;

public class AutoFillDataServeletResponse {

    /**
     * Starts as an empty HashMap so the parser can put entries without creating it first.
     * setAutofillMap replaces the reference, and a null argument would make getAutofillMap return
     * null.
     */
    private Map<String, String> autofillMap = new HashMap<String, String>();

    public Map<String, String> getAutofillMap() {
        return autofillMap;
    }

    public void setAutofillMap(Map<String, String> autofillMap) {
        this.autofillMap = autofillMap;
    }

    /**
     * AutoFillDataServeletParser never sets version.
     */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
