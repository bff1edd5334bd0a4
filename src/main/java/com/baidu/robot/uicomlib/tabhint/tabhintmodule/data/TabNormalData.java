/*
 * Holds one tab as Gson reads it. Like the item model, it offers only getters and depends on field
 * names that equal the JSON keys.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.data;

import java.util.List;

/**
 * One tab in the tab data (Gson; the fields are the JSON keys): its name, icons (from "main" and
 * "main_active" on, the files in the icons zip), update time, notice and items.
 */
public class TabNormalData {

    private String name;
    private String icon;
    /**
     * The selected-state icon, parsed the same way as icon.
     */
    private String icon_select;
    private long update_time;
    private int notice;
    /**
     * The tab's items in JSON order. Gson leaves this null when the key is missing, so callers
     * must handle null as well as an empty list.
     */
    private List<NormalSubItemData> list;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_select() {
        return icon_select;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public int getNotice() {
        return notice;
    }

    public List<NormalSubItemData> getList() {
        return list;
    }
}
