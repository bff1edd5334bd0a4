/*
 * Records one hint click: tab and sub-item positions, the page's HintType and the clicked data.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint;

public class HintClickInfo {
    public int tabIndex;            // 标签序列位置
    public int subItemIndex;        // 该标签子项的序列位置
    public HintType hintType;                 // 点击的这一页的类型
    public Object object;           // 点击的数据对象
}
