/*
 * Holds the MenuStatus enum, which names the lifecycle states of a popup menu: opening, opened,
 * closing, closed, hidden, and a default state.
 */
package com.baidu.robot.modules.Instantmodule.popupwindow.data;

public class PopuMenuData {
    /**
     *定义菜单的状态
     */

    public enum MenuStatus {
        /**
         *菜单正在打开
         */
        MENU_OPENING,
        /**
         *菜单已打开
         */
        MENU_OPENED,
        /**
         *菜单正在关闭
         */
        MENU_CLOSEING,
        /**
         *菜单已关闭
         */
        MENU_CLOSED,
        /**
         *菜单处于隐藏状态
         */
        MENU_HIDE,
        /**
         *菜单处于默认状态
         */
        DEFAULT
    }
}
