/*
 * One shared holder: init replaces both values, turning null into an empty string, and the getters
 * return empty strings until init has run.
 */
package com.baidu.duersdk.sdkverify;

/**
 * Holds the app id and key the host was given; they go with every request to the server.
 */
public class SdkVerifyManager {

    private static final SdkVerifyManager INSTANCE = new SdkVerifyManager();
    private String appId = "";
    private String appKey = "";

    public static SdkVerifyManager getInstance() {
        return INSTANCE;
    }

    public void init(String appId, String appKey) {
        this.appId = appId == null ? "" : appId;
        this.appKey = appKey == null ? "" : appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
