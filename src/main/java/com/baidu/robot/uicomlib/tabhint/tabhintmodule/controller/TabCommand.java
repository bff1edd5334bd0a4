/*
 * Command object passed upward from lower views: cmdType picks the action and object carries the
 * data for that type.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller;

/**
 * 定义从下向上发送的命令类
 */
public class TabCommand {

    public enum TabCommandType{
        SEND_MSG_TYPE, // 发送消息
        RCV_MSG_TYPE,  // 接收消息
        FLOAT_NOTIFY,  // 悬浮定位
        FST_IN_CMD, // 第一次进入
        HINT_ITEM_CLICK, // 向导事件
        REBUILD_LAYOUT
    }

    public TabCommandType cmdType;

    public Object object; // 命令类型对应的数据
}
