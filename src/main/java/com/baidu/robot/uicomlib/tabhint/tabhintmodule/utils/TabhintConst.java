/*
 * Holds the fixed names the tab code builds its addresses and file paths from. Every value except
 * HOST is final; HOST is a plain static copy taken when the class initialises.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.utils;

import com.baidu.duersdk.constant.RobotNetConfig;

/**
 * Addresses, asset and folders of the tab data.
 */
public final class TabhintConst {

    /**
     * The server, RobotNetConfig.host (RobotNetConfig.init keeps it in step).
     */
    public static String HOST = RobotNetConfig.host;

    /** Tab data path under HOST. */
    public static final String NAV_URL = "/tab/nav";

    /** Tab data address used instead when the int preference "tabnav_url_change" is 1. */
    public static final String NAV_URL_TEST = "https://assistant-test.example" + NAV_URL;

    /** The bundled tab data in assets. */
    public static final String LOCAL_TAB_CONFIG = "tab_config.txt";

    /** Folder under Context.getFilesDir() the icons zip is downloaded to. */
    public static final String NAV_ROOT_DIR = "/tabhint";

    /** Folder under Context.getFilesDir() the icons zip is unzipped to, where the tab adapter reads them. */
    public static final String NAV_UNZIP_DIR = "/tabhint/images";

    /**
     * File name of the downloaded icons zip, which is placed in NAV_ROOT_DIR before being unzipped
     * into NAV_UNZIP_DIR.
     */
    public static final String NAV_DOWNLOAD_ZIP_NAME = "nav_icons.zip";
}
