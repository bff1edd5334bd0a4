package com.baidu.duersdk.im.constant;

/**
 * IMSDK的配置信息
 */
public class IMConfig {
    // 包名
    public static final String PACKAGE_NAME = "com.baidu.robot";

    // 知道PAuid
    public static final long ZHI_DA_PA_UID = 17594836080162l;

    //当前appid
    public static final long ZHI_DA_APP_ID = 6696445;
}
