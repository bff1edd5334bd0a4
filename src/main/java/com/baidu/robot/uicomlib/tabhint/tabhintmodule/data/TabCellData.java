/*
 * Mutable data holder for one tab: its label, normal and selected icon strings, a HintType, the
 * sub-item data, the page views built from that data, and red-dot, notice and update-time values.
 * Every field is written and read through plain accessors with no validation, so callers must keep
 * the tab type and the element type of the sub-item list consistent with each other.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.data;

import android.view.View;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintType;

import java.util.ArrayList;
import java.util.List;

public class TabCellData {
    /**
     * The TAB_ constants alias HintType values under tab-oriented names; TAB_NORMAL maps to
     * HintType.NULL, the type that shows no overlay.
     */
    public static final HintType TAB_NORMAL = HintType.NULL; // 普通文本
    public static final HintType TAB_CHOICE = HintType.CHOICE; // 选择提示
    public static final HintType TAB_APPOPEN = HintType.FUNCTION; // 引导技能开启的提示
    public static final HintType TAB_FLOWTEXT = HintType.FLOWTEXT; // 流式文本
    public static final HintType TAB_POPUP = HintType.POPUP; // 文本气泡
    public static final HintType TAB_POPUP_IMG = HintType.POPUP_IMAGE; // 图文气泡
    public static final HintType TAB_SELECT = HintType.SELECT; // 下拉提示

    /**
     * Both lists start empty rather than null, so the getters return usable lists until a setter
     * replaces them.
     */
    public TabCellData(){
        subItemlist = new ArrayList<Object>();
        hintPages = new ArrayList<View>();
        tabType = HintType.NULL;
    }

    private String name = "";
    private String icon = "";
    private String icon_select = "";
    private HintType tabType = HintType.NULL;
    /**
     * Declared with a wildcard so any item type fits; readers cast elements to whatever the tab's
     * HintType expects.
     */
    private List<?> subItemlist;
    /**
     * One view per page when the hint overlay is shown in pages.
     */
    private List<View> hintPages;
    private boolean isDirectlyLoad = false; // 是否直接跳转的tab
    private boolean shouldShowRedDot = false;
    private int notice = 0; // 标记消息属性
    /**
     * Stays 0 until setUpdate_time stores a value; this class attaches no unit to it.
     */
    private long update_time = 0; // 该tab的更新时间


    /**
     * 获取tab标签名字
     *
     * @return tab标签名字
     */
    public String getName() {
        return name;
    }

    /**
     * 设置tab标签名字
     *
     * @param name tab标签名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获得tab标签要显示的图标
     *
     * @return tab标签要显示的图标
     */
    public String getIcon() {
        return icon;
    }

    /**
     * 设置tab标签显示的图标
     *
     * @param icon 图标
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * 获得tab标签选中时要显示的图标
     *
     * @return tab标签选中时要显示的图标
     */
    public String getIcon_select() {
        return icon_select;
    }

    /**
     * 设置tab标签选中时要显示的图标
     *
     * @param icon_select 图标
     */
    public void setIcon_select(String icon_select) {
        this.icon_select = icon_select;
    }

    /**
     * 获取该标签的子项数据列表
     *
     * @return 标签的子项数据列表
     */
    public List<?> getSubItemlist() {
        return subItemlist;
    }

    /**
     * 设置该标签的子项数据列表
     *
     * @param subItemlist 子项数据列表
     */
    public void setSubItemlist(List<?> subItemlist) {
        // Stores the caller's list reference as is; a null argument replaces the constructor's
        // empty list, after which getSubItemlist returns null.
        this.subItemlist = subItemlist;
    }

    /**
     * 获取该标签的提示页面,分页展示的时候放的view
     *
     * @return 提示页面列表
     */
    public List<View> getHintPages() {
        return hintPages;
    }

    /**
     * 设置该标签要显示的提示页面
     *
     * @param hintPages 提示页面列表
     */
    public void setHintPages(List<View> hintPages) {
        // Same as setSubItemlist: the reference is kept and null is accepted.
        this.hintPages = hintPages;
    }

    /**
     * 获取该标签类型
     *
     * @return 标签类型
     */
    public HintType getTabType() {
        return tabType;
    }

    /**
     * 设置该标签类型
     *
     * @param tabType 类型
     */
    public void setTabType(HintType tabType) {
        this.tabType = tabType;
    }

    /**
     * 获得该Tab更新时间
     */
    public long getUpdate_time() {
        return update_time;
    }

    /**
     * 设置tab的更新时间
     */
    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    /**
     * 是否显示红点
     */
    public boolean isShouldShowRedDot() {
        return shouldShowRedDot;
    }

    /**
     * 设置是否显示红点
     */
    public void setShouldShowRedDot(boolean shouldShowRedDot) {
        this.shouldShowRedDot = shouldShowRedDot;
    }

    /**
     * 获取消息属性
     */
    public int getNotice() {
        return notice;
    }

    /**
     * 设置消息属性
     */
    public void setNotice(int notice) {
        this.notice = notice;
    }

    /**
     * 是否直接跳转
     */
    public boolean isDirectlyLoad() {
        return isDirectlyLoad;
    }

    /**
     * 设置是否直接跳转
     */
    public void setDirectlyLoad(boolean isDirectlyLoad) {
        this.isDirectlyLoad = isDirectlyLoad;
    }

}
