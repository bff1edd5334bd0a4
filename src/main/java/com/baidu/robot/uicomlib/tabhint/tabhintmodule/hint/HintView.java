package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint;

import android.view.View;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener.OnHintItemClickListener;

import java.util.List;

/**
 * Function：各种提示浮层组件要继承的抽象类
 *
 */
public abstract class HintView {

    /**
     * 显示浮层Pages
     * @param names 要显示的数据
     * @return 浮层页面列表
     */
    public abstract List<View> showView(List<?> names);

    /**
     * 初始化要展示的所有浮层的View。多页时，需要添加含有所有页的View
     *
     * @param subItemList 当前选中的Tab的subItem
     * @return 添加了各种View的List
     */
    public abstract List<View> initView(int tabIndex, List<?> subItemList);

    /**
     * 添加用户点击提示浮层的监听器
     *
     * @param listener 监听器的事件
     */
    public abstract void setOnHintItemClickListener(OnHintItemClickListener listener);
}
