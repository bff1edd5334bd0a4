/*
 * Holds one private url string, with no accessors.
 */
package com.baidu.robot.modules.Instantmodule.popupwindow;

public class FastViewData {
    private String url;
}
