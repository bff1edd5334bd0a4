package com.baidu.robot.uicomlib.tabhint.view.drawer.model;

/**
 * Each constant carries an action string that getAction returns. These strings are not unique
 * across constants.
 */
public enum ViewType {
    NULL(""), CLICK_SEND_BTN("clickSendBtn"),
    EDIT_INPUT_TEXT_CHANGE("editInputTextChange"), //输入框文字改变
    CLICK_GRID_BTN("clickGridBtn"),
    CLICK_EXTRA_BTN("clickExtraBtn"),
    TOUCH_VOCIE_BTN("touchVocieBtn"), //按住 说话。 语音按钮事件
    SWITCH_EDID_INPUT("switchEditInput"),
    SWITCH_VOICE_INPUT("switchVoiceInput"),
    CLICK_EDIT_INPUT("clickEditInput"), //点击键盘输入
    CLICK_VOICE_BTN("clickVoiceBtn"),
    HIDE_ABOVE_VIEW("hideAboveView"), //语音 黑色背景区域 事件
    VOICE_ASR_PARTIAL("voice_asr_partial"), //语音识别 输出
    ASR_OVER("voice_asr_over"), // 语音识别中止
    ASR_VOLUME("voice_asr_volume"), // 语音过程中 声音大小
    ASR_FINISH("asr_finish"), //点击完成按钮
    ASR_CANCEL("voice_asr_cancel"), // 语音取消事件
    ASR_END("voice_ars_end"), // 语音识别结束
    WP_DATA("wp_data"),
    PRESS_HUAWEI_KEY("press_down_huawei_key"), //华为机械 按键 星星 事件
    TOUCH_HUAWEI_BTN("touch_down_huawei_btn"), //华为机械 按键 按住 说话事件
    /**
     * Shares "click_normal_sub_item" with TAB_NORM_SUB_CLICK, so a lookup by action string cannot
     * tell these two apart.
     */
    NORM_SUB_CLICK("click_normal_sub_item"),
    UPDATE_TAB_DATA("update_tab_data"), //广播更新 情景 tab数据
    DISPLAY_TAB_VIEW("display_tab_view"), //控制 tab widget的 显示情况 显示还是隐藏。
    SHOW_BELLOW_VIEW("show_bellow_view"), //控制整个 tab 包括显示|隐藏 显示：情景 、 扩展
    HIDE_BELLOW_VIEW("hide_bellow_view"), //控制整个tab 包括 情景|扩展
    SHOW_BELLOW_TABVIEW("show_bellow_tab_view"), //显示 tab widget 中的 情景
    HIDE_BELLOW_TABVIEW("hide_bellow_tab_view"),
    SHOW_BELLOW_EXTRAVIEW("show_bellow_extra_view"), //显示 tab widget 中的 扩展
    HIDE_BELLOW_EXTRAVIEW("hide_bellow_extra_view"),
    SHOW_HINT_PAGE("show_hint_page"),
    SHOW_FLOAT_HINT_TAB_DOWN("show_float_hint_tab_down"), //显示tab widget 中的 FFlayout 提示。
    CHECK_BOTTOM_MIDDLE_VIEW_STATE("check_bottom_middle_view_state"),

    TAB_SUB_CLICK("click_sub_item"),
    TAB_NORM_SUB_CLICK("click_normal_sub_item"),
    TAB_HINT_SUB_CLICK("click_hint_sub_item"),
    SEND_MSG_QUERY_TYPE("send_msg_query_type"),
    FLAG_NEEDSHOW_WELCOM("is_need_show_welcom"),
    FLAG_NEEDSHOW_HINT("is_need_show_hint"),
    SHOW_DRAWER_DONE("show_drawer_done"),
    HIDE_DRAWER_DONE("hide_drawer_done"),
    VISIBLE_BELLOW_TABVIEW("visible_bellow_tabview");
    /**
     * Set only in the constructor; there is no setter.
     */
    private String action;

    ViewType(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
