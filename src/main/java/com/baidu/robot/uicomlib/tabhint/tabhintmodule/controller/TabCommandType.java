package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller;

/**
 * 定义事件类型
 */
public enum TabCommandType {

        /**
         * This is not the same type as TabCommand.TabCommandType, and values cannot be swapped
         * between them.
         */
        SEND_MSG_TYPE, // 发送消息
        RCV_IM_MSG_TYPE,  // 接收消息
        FLOAT_NOTIFY,  // 悬浮定位
        FST_IN_CMD, // 第一次进入
}
