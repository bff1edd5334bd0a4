package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint;

/**
 * Hint layer kinds. HintViewFactory builds dedicated layouts for only some of them.
 */
public enum HintType {

    CHOICE, // 选择类的气泡提示
    CHECKBOX, // 多选类提示
    DATE, // 显示日期的浮层
    TIME, // 显示时间的浮层
    DATETIME, // 显示日期时间的浮层
    SELECT, // 居中浮层
    FUNCTION, // 引导功能开启的浮层
    FLOWTEXT, // 流式文本浮层
    POPUP, // 气泡文本浮层
    POPUP_IMAGE, // 图文浮层
    NULL; // 空的提示，不显示浮层
}
