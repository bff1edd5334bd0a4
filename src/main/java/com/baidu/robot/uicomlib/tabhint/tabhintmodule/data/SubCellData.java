/*
 * Holds the state of one normal-tab item, filled through setters rather than parsed. The tab and
 * item indexes locate the cell. The red-dot flag is stored here but set by the caller; this class
 * never computes it from notice or update time.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.data;

/**
 * One item of a normal tab: where it sits (tab and item index), its icon and name, the text sent
 * when it is tapped (content), and its red dot (notice 1 with a newer update time).
 */
public class SubCellData {

    private int tabIndex;
    /**
     * Only ever set; nothing in this class reads it back.
     */
    private int subItemIndex;
    private String icon;
    private String name;
    private String content;
    private int notice;
    /**
     * Only ever set; there is no getter, so no code can read it through this class.
     */
    private boolean directlyLoad;
    private long updateTime;
    /**
     * Independent of notice and updateTime: changing either of them leaves this flag as it was.
     */
    private boolean shouldShowRedDot;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setSubItemIndex(int subItemIndex) {
        this.subItemIndex = subItemIndex;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public void setDirectlyLoad(boolean directlyLoad) {
        this.directlyLoad = directlyLoad;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isShouldShowRedDot() {
        return shouldShowRedDot;
    }

    public void setShouldShowRedDot(boolean shouldShowRedDot) {
        this.shouldShowRedDot = shouldShowRedDot;
    }
}
