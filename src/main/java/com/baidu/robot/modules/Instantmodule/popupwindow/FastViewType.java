/*
 * Content kinds a popup menu renders: web view or native views.
 */
package com.baidu.robot.modules.Instantmodule.popupwindow;

//View类型---内核类型
public enum FastViewType {
    WEBVIEW, NATIVE
}
