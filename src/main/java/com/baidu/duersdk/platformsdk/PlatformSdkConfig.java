/*
 * Lists the pluggable SDK modules as rows of three strings: implementation class name, fallback
 * class name and load mode. The load mode is one of the two constants declared here, loadinit or
 * loadwhenuse.
 */
package com.baidu.duersdk.platformsdk;

public class PlatformSdkConfig {

    /**
     * SDK Impl 加载方式分为loadinit 和loadwhenuse
     */
    public static final String SDK_LOAD_INIT    = "loadinit";
    public static final String SDK_LOAD_WHENUSE = "loadwhenuse";
    /**
     * There are 13 rows, each ordered {implementation, Null fallback, mode}. Only sdkconfig,
     * location and upload use SDK_LOAD_INIT; the rest, IMImpl included, use SDK_LOAD_WHENUSE.
     */
    public static final String SDK_ARRAY[][] = {
        {"com.baidu.duersdk.sdkconfig.SdkConfigImpl", "com.baidu.duersdk.sdkconfig.NullSdkConfigImpl", SDK_LOAD_INIT},
        {"com.baidu.duersdk.location.LocationImpl", "com.baidu.duersdk.location.NullLocationImpl", SDK_LOAD_INIT},
        {"com.baidu.duersdk.login.LoginImpl", "com.baidu.duersdk.login.NullLoginImpl", SDK_LOAD_WHENUSE},
        {"com.baidu.duersdk.specability.SpecAbilityImpl", "com.baidu.duersdk.specability.NullSpecAbilityImpl",
        SDK_LOAD_WHENUSE},
        {"com.baidu.duersdk.tts.TTSImpl", "com.baidu.duersdk.tts.NullTTSImpl", SDK_LOAD_WHENUSE},
        {"com.baidu.duersdk.voice.VoiceImpl", "com.baidu.duersdk.voice.NullVoiceImpl", SDK_LOAD_WHENUSE},
        {"com.baidu.duersdk.im.IMImpl", "com.baidu.duersdk.im.NullIMImpl", SDK_LOAD_WHENUSE},
        {"com.baidu.duersdk.share.ShareImpl", "com.baidu.duersdk.share.NullShareImpl", SDK_LOAD_WHENUSE},
        {"com.baidu.duersdk.openscheme.OpenSchemeImpl", "com.baidu.duersdk.openscheme.NullOpenSchemeImpl",
        SDK_LOAD_WHENUSE},
        {"com.baidu.duersdk.ui.UIImpl", "com.baidu.duersdk.ui.NullUIImpl", SDK_LOAD_WHENUSE},
        {"com.baidu.duersdk.resource.GetResImpl", "com.baidu.duersdk.resource.NullGetResImpl", SDK_LOAD_WHENUSE},
        {"com.baidu.duersdk.exception.DealExceptionImpl", "com.baidu.duersdk.exception.NullDealExceptionImpl",
        SDK_LOAD_WHENUSE},
        {"com.baidu.duersdk.upload.UploadImpl", "com.baidu.duersdk.upload.NullUploadImpl", SDK_LOAD_INIT}
    };

}
