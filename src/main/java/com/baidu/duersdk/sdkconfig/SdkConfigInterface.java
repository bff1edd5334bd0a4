/*
 * Declares the identity and version strings the SDK reports, with SdkConfigImpl named through
 * CLASSIMPLNAME. The interface only reads values; nothing here sets or changes them, so an
 * implementation decides where each one comes from.
 */
package com.baidu.duersdk.sdkconfig;

import com.baidu.duersdk.CommonInterface;

/**
 * Who is asking: device, client, system and versions, sent with requests and to the chat page.
 */
public interface SdkConfigInterface extends CommonInterface {

    String CLASSIMPLNAME = "com.baidu.duersdk.sdkconfig.SdkConfigImpl";

    /** a stable id of this device */
    String getCUID();

    /** the SDK's version */
    String getAppVersion();

    String getFromClient();

    String getOperationSystem();

    /** the version of the app hosting the SDK as a plug-in; empty when the SDK stands alone */
    String getBoxVersion();

    /** appended to the WebViews' user agent */
    String getUserAgent();

    /** the User-Agent header of HTTP requests */
    String getExtendUserAgent();

    String getChannelFrom();

    String getChannelCtag();
}
