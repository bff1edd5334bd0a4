/*
 * Builds URLs from RobotNetConfig.host on each call, so they follow whatever host init chose.
 */
package com.baidu.duersdk.constant;

/**
 * Service addresses the SDK's parts ask for.
 */
public class SdkConst {

    /** the auto-fill service: URL strategy and order answers */
    public String getAutoFillUrl() {
        return RobotNetConfig.host + "/autofill";
    }
}
