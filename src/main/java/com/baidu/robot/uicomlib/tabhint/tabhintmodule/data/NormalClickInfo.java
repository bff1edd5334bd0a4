/*
 * Plain holder pairing a tab's position with a sub-item position inside that tab.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.data;

/**
 * Function:保存互动tab点击的对象实体
 *
 */
public class NormalClickInfo {

    public int tabIndex;            // 标签序列位置
    public int subItemIndex;        // 该标签子项的序列位置
    
}
