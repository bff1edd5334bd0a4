/*
 * Process-wide factory that turns a tab's HintType and data list into the page views of a hint
 * overlay. constructHintViewPages records the click listener, then getHintPagesByType picks an
 * init method that creates a fresh HintView subclass, wires the listener into it, and returns the
 * pages from its initView. The newest HintView and its pages stay in the shared singleton fields,
 * so each call replaces what the previous call built.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint;

import android.content.Context;
import android.view.View;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.appopen.AppOpenHintLayout;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.choice.ChoiceHintLayout;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.flowtext.FlowTextLayout;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener.OnHintItemClickListener;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.select.SelectHintLayout;

import java.util.List;

/**
 * Function：Hint组件的初始化类
 *
 */
public class HintViewFactory {

    /**
     * Created lazily by getInstance and never reset.
     */
    private static HintViewFactory mFactory;

    // 各种Hint组件
    private HintView mHintView;
    /**
     * Pages from the latest constructHintViewPages call; public, so other code can read them
     * directly.
     */
    public List<View> mHintPages;

    // 回调
    private OnHintItemClickListener mOnHintItemClickListener;

    /**
     * 获得单例HintViewFactory
     */
    public static HintViewFactory getInstance() {
        // The lock is taken only while the instance is still null; the second check inside it
        // stops two threads that both passed the first check from each creating a factory.
        if (mFactory == null) {
            synchronized (HintViewFactory.class) {
                if (mFactory == null) {
                    mFactory = new HintViewFactory();
                }
            }
        }
        return mFactory;
    }

    /**
     * 加载需要的浮层View
     * <p>本方法以HintType为单位细化了各种不同样式浮层的返回。</p>
     *
     * @param context         上下文
     * @param currentIndex    当前选中Tab的序列位置
     * @param hintType        Tabtype的枚举类
     * @param hintDatas       当前选中Tab的右侧要显示的数据
     * @param clickListener   事件
     * @return 添加了各种View的List
     */
    public List<View> constructHintViewPages(Context context, int currentIndex, HintType hintType, List<?> hintDatas,
                                             OnHintItemClickListener clickListener) {

        // Must be stored before the init methods run, since each of them passes
        // mOnHintItemClickListener to the HintView it creates.
        this.mOnHintItemClickListener = clickListener;

        // 判断是否已经加载HintView
        if (mHintView == null) {
            mHintPages = getHintPagesByType(context, currentIndex, hintType, hintDatas);
        }
        // Pages are rebuilt on every call, so a new HintView of the requested type replaces
        // mHintView each time.
        mHintPages = getHintPagesByType(context, currentIndex, hintType, hintDatas);

        return mHintPages;
    }

    /**
     * 根据传入的类型Type加载对象HintViews
     *
     * @param context
     * @param currentIndex
     * @param hintType
     * @param hintDatas
     */
    private List<View> getHintPagesByType(Context context, int currentIndex, HintType hintType, List<?> hintDatas) {
        List<View> pages = null;
        // CHOICE, SELECT, FUNCTION and FLOWTEXT build pages; CHECKBOX, DATE, TIME and DATETIME
        // leave pages null, so the caller gets null; POPUP, POPUP_IMAGE and NULL fall to the
        // default and get flow-text pages. A null hintType throws NullPointerException at the
        // switch.
        switch (hintType) {
            case CHOICE:// 选择类型

                pages = initChoiceHintView(context, currentIndex, hintDatas);
                break;
            case CHECKBOX:// 多选类型
                break;
            case DATE:// 日期类型
                break;
            case TIME:// 时间类型
                break;
            case DATETIME:// 日期时间类型
                break;
            case SELECT:// 下拉选择类型

                pages = initSelectHintView(context, currentIndex, hintDatas);
                break;
            case FUNCTION:// AppOpen类型

                pages = initAppOpenHintView(context, currentIndex, hintDatas);
                break;
            case FLOWTEXT:// FlowText类型

                pages = initFlowTextHintView(context, currentIndex, hintDatas);
                break;
            default:
            	pages = initFlowTextHintView(context, currentIndex, hintDatas);
                break;
        }
        return pages;
    }

    /**
     * 初始化选择浮层View，设置浮层View的数据并返回子项
     *
     * @param context
     * @param currentIndex
     * @param dataList
     * @return 当前选中的Tab的所有选择子项
     */
    private List<View> initChoiceHintView(Context context, int currentIndex, List<?> dataList) {
        // Each init method overwrites the shared mHintView and sets the listener before initView,
        // so the views it builds can report clicks; for example, a SELECT call after a CHOICE call
        // leaves a SelectHintLayout in mHintView.
        mHintView = new ChoiceHintLayout(context);
        mHintView.setOnHintItemClickListener(mOnHintItemClickListener);
        return mHintView.initView(currentIndex, dataList);
    }

    /**
     * 初始化AppOpen浮层View，设置浮层View的数据并返回子项
     *
     * @param context
     * @param currentIndex
     * @param dataList
     * @return 当前选中的Tab的所有appOpen子项
     */
    private List<View> initAppOpenHintView(Context context, int currentIndex, List<?> dataList) {
        mHintView = new AppOpenHintLayout(context);
        mHintView.setOnHintItemClickListener(mOnHintItemClickListener);
        return mHintView.initView(currentIndex, dataList);
    }

    /**
     * 初始化SelectHint浮层View，设置浮层View的数据并返回子项
     *
     * @param context
     * @param currentIndex
     * @param dataList
     * @return 当前选中的Tab的所有SelectHint子项
     */
    private List<View> initSelectHintView(Context context, int currentIndex, List<?> dataList) {
        mHintView = new SelectHintLayout(context);
        mHintView.setOnHintItemClickListener(mOnHintItemClickListener);
        return mHintView.initView(currentIndex, dataList);
    }

    /**
     * 初始化FlowText浮层View，设置浮层View的数据并返回子项
     *
     * @param context
     * @param currentIndex
     * @param dataList
     * @return 当前选中的Tab的所有FlowText子项
     */
    private List<View> initFlowTextHintView(Context context, int currentIndex, List<?> dataList) {
        mHintView = new FlowTextLayout(context);
        mHintView.setOnHintItemClickListener(mOnHintItemClickListener);
        return mHintView.initView(currentIndex, dataList);
    }

}
