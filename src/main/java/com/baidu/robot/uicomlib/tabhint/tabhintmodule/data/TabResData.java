/*
 * Root of the tab JSON as Gson reads it: one object holding the timestamp, the icon zip address
 * and the ordered tab list.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.data;

import java.util.List;

/**
 * The tab data (Gson; the fields are the JSON keys), from the server, the stored copy or the asset
 * tab_config.txt: when it was made (update_time), the zip of its icons (image_url) and the tabs in
 * order (nav).
 */
public class TabResData {

    private long update_time;
    private String image_url;
    /**
     * Null when "nav" is absent from the JSON.
     */
    private List<TabNormalData> nav;

    public long getUpdate_time() {
        return update_time;
    }

    public String getImage_url() {
        return image_url;
    }

    public List<TabNormalData> getNav() {
        return nav;
    }
}
