/*
 * Base for the three drawer slots, each a FrameLayout that must sit directly inside a
 * BottomDrawerView. Outgoing intents go up through sendIntent to the BottomDrawerLayout reached
 * through the direct parent. Incoming ones arrive through dispatchIntent from an
 * InterceptionDisptcher, and the model arrives once through layoutReady. It also acts as a click
 * and model-change listener and wraps the soft keyboard show and hide calls.
 */
package com.baidu.robot.uicomlib.tabhint.view.drawer.child;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.TabIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.BottomDrawerLayout;
import com.baidu.robot.uicomlib.tabhint.view.drawer.BottomDrawerView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.ModelChangeListener;

/**
 * 抽屉布局的视图基类，尽量继承此类
 * <p/>
 * 本类是 BottomDrawerView的子view，是BottomDrawerLayout的子孙
 * 他是本布局的视图呈现节点
 * layoutReady（）  布局生成完毕
 * dispatchIntent()  意图被派发的收听
 * callback返回数据的回调
 */
public abstract class DrawerChild extends FrameLayout implements View.OnClickListener, ModelChangeListener {

    public DrawerChild(Context context) {
        super(context);
    }

    public DrawerChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerChild(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void checkParent() {
        if (getParent() != null && !(getParent() instanceof BottomDrawerView)) {
            throw new IllegalArgumentException("父本视图不正确");
        }
    }

    /**
     * drawer layout 发布意图的方法
     *
     * @param to_view  意图相关的视图
     * @param action   意图
     * @param mObject 携带的数据
     */
    public void sendIntent(View to_view, ActionType action, Object mObject) {
        // Each sendIntent overload passes this view as the sender, and each throws a
        // NullPointerException when getParentView returns null.
        getParentView().sendIntent(this, to_view, action, mObject);
    }

    public void sendIntent(ActionType action) {
        getParentView().sendIntent(this, action);
    }

    public void sendIntent(ActionType action, Object object) {
        getParentView().sendIntent(this, action, object);
    }

    public void sendIntent(DrawerChild child, View v, ActionType action, Object object) {
        getParentView().sendIntent(this, child, v, action, object);
    }

    /**
     * Null unless the direct parent is a BottomDrawerView, and also null while that view's parent
     * layout is unset; a child nested deeper never reaches the layout.
     */
    public BottomDrawerLayout getParentView() {
        if (getParent() instanceof BottomDrawerView) {
            BottomDrawerView bottomDrawerView = (BottomDrawerView) getParent();
            return bottomDrawerView.getParentView();
        }
        return null;
    }

    /**
     * 意图如何进行派发自行定义
     * <p/>
     * 如需要发送到弹出面板或者没有定义的视图中，可以发送到整和意图管理中进行额外的视图处理 使用 sendIntent()
     * <p/>
     * 如发在多个视图同时作用的例如弹出面板和主面板，则需要过滤器自行控制
     */
    public abstract boolean dispatchIntent(TabIntent intent);

    /**
     * 第一次布局完成
     */
    public abstract void layoutReady(DrawerLayoutModel model);

    /**
     * 数据回调：给模块一个可以返回数据的机制
     */
    public abstract void callback(Object object);

    /**
     * model状态发生改变的回调，进行对layoutModel里面的东西进行处理
     */
    public void notifyDataSetChanged() {
    }

    /**
     * OnClickListener
     *
     * @param v 根据子类情况
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Hides the keyboard for this view's window; any failure is caught and ignored, so the call is
     * best-effort.
     */
    protected void closeInputMethod() {
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the keyboard for the focused view inside this child; errors are swallowed as in
     * closeInputMethod.
     */
    protected void openInputMethod() {
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(findFocus(), InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }
    }

    /**
     * Same as openInputMethod() but for the given view; SHOW_IMPLICIT marks the request as not
     * coming directly from the user.
     */
    protected void openInputMethod(View view) {
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }
    }
}
