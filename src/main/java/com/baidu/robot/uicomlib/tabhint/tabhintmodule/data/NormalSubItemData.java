/*
 * Holds one tab item as Gson fills it from the tab JSON. The snake-case field names must match the
 * JSON keys, and the class offers only getters, so its values come only from parsing.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.data;

/**
 * One item of a tab in the tab data (Gson; the fields are the JSON keys): its name, icon (from
 * "sub/" on, the file in the icons zip), the text sent when it is tapped (content), notice and
 * update time.
 */
public class NormalSubItemData {

    private String name;
    private String icon;
    private String content;
    private int notice;
    private long update_time;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public int getNotice() {
        return notice;
    }

    public long getUpdate_time() {
        return update_time;
    }
}
