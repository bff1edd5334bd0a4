/*
 * Stacks exactly three children top to bottom, found by type as AboveView, MiddleView and
 * BelowView. Measure, layout and addView each call checkChild, which caches the children. The
 * first call that finds all three fires layoutReady and then childLayoutReady, which hands the
 * parent layout's model to each child and registers the children as listeners. The parent
 * BottomDrawerLayout must be set through setParentView before then, because childLayoutReady and
 * the state queries go through it.
 */
package com.baidu.robot.uicomlib.tabhint.view.drawer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.robot.uicomlib.tabhint.view.base.interceptor.InterceptionDisptcher;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.AboveView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.BelowView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.MiddleView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

public abstract class BottomDrawerView extends ViewGroup {

    private AboveView mAboveView;

    private MiddleView mMiddleView;

    private BelowView mBelowView;

    protected InterceptionDisptcher mInterceptionDisptcher;

    /**
     * Null until setParentView runs; getParentView and every method built on it depend on it being
     * set.
     */
    private BottomDrawerLayout parent;

    /**
     * Only stored and returned here; this class does not read it when handling touches.
     */
    private boolean canScroll = true;

    private Rect mAboveRect = new Rect();

    private Rect mMiddleRect = new Rect();

    private Rect mBelowRect = new Rect();

    public BottomDrawerView(Context context) {
        super(context);
        init();
    }

    public BottomDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomDrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from every constructor, so it runs before the subclass's own field initializers and
     * constructor body, and those initializers can overwrite fields it assigns.
     */
    protected abstract void init();

    /**
     * Called inside checkChild once all three children are found, just before childLayoutReady.
     */
    protected abstract void layoutReady();

    /**
     * Each child gets the model through layoutReady before it is added as a change listener, and
     * only the AboveView is also added as a voice listener. If the model is null at this point,
     * nothing happens. checkChild does not call this again once the three children are cached.
     */
    public void childLayoutReady() {
        if (null != getParentView().getDrawerLayoutModel()) {
            mAboveView.layoutReady(getParentView().getDrawerLayoutModel());
            mMiddleView.layoutReady(getParentView().getDrawerLayoutModel());
            mBelowView.layoutReady(getParentView().getDrawerLayoutModel());
            getParentView().getDrawerLayoutModel().addChangeListener(mAboveView);
            getParentView().getDrawerLayoutModel().addChangeListener(mMiddleView);
            getParentView().getDrawerLayoutModel().addChangeListener(mBelowView);
            getParentView().getDrawerLayoutModel().addVoiceChangeListener(mAboveView);
        }
    }

    /**
     * Returns true only when all three slots are filled, and more than three children returns
     * false at once. Cached slots short-circuit to true; otherwise the children are scanned, later
     * matches of a type overwrite earlier ones, and partial finds stay cached. With only an
     * AboveView and a MiddleView attached, it caches both and returns false. After a BelowView is
     * added, the next call finds all three, returns true and fires the ready callbacks.
     */
    protected boolean checkChild() {
        boolean result = false;
        int count = getChildCount();
        if (count > 3) {
            return result;
        }
        if (null != mAboveView && null != mMiddleView && null != mBelowView) {
            result = true;
            return result;
        }
        boolean aboveState = false;
        boolean middleState = false;
        boolean belowState = false;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof AboveView) {
                mAboveView = (AboveView) v;
                aboveState = true;
            } else if (v instanceof MiddleView) {
                mMiddleView = (MiddleView) v;
                middleState = true;
            } else if (v instanceof BelowView) {
                mBelowView = (BelowView) v;
                belowState = true;
            }
        }
        result = aboveState & middleState & belowState;
        if (result) {
            layoutReady();
            childLayoutReady();
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.v("jianchuanli,onMeasuer", this.getClass().toString() + ":start");
        // An incomplete set of children or a GONE container falls back to ViewGroup's default
        // measuring.
        if(!checkChild() || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Log.v("jianchuanli,onMeasuer", this.getClass().toString() + ":end");
            return;
        }
        int width = 0;
        int height = 0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // Each child is measured with this view's own specs unchanged, and child visibility is
            // not checked, so a hidden child's height still counts.
            v.measure(widthMeasureSpec, heightMeasureSpec);
            height += v.getMeasuredHeight();
            int childWidth = v.getMeasuredWidth();
            width = Math.max(width, childWidth);
        }
        // Uses the sum of the heights and the widest child unless a dimension is EXACTLY. Children
        // of heights 100, 200 and 50 give 350 under AT_MOST 800 and 800 under EXACTLY 800.
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : height;
        width = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
        setMeasuredDimension(width, height);
        Log.v("jianchuanli,onMeasuer", this.getClass().toString() + ":end");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rects are in this view's own coordinates, so they ignore l and t and start at 0. Heights
     * 100, 200 and 50 give tops 0, 100 and 300 and a bottom of 350; a hidden child still keeps its
     * slot.
     */
    private void createViewRect(int l, int t, int r, int b) {
        mAboveRect.left = 0;
        mAboveRect.top = 0;
        mAboveRect.right = r - l;
        mAboveRect.bottom = mAboveRect.top + mAboveView.getMeasuredHeight();

        mMiddleRect.top = mAboveRect.bottom;
        mMiddleRect.bottom = mMiddleRect.top + mMiddleView.getMeasuredHeight();
        mMiddleRect.left = 0;
        mMiddleRect.right = r - l;

        mBelowRect.top = mMiddleRect.bottom;
        mBelowRect.left = 0;
        mBelowRect.right = r - l;
        mBelowRect.bottom = mBelowRect.top + mBelowView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing is laid out until all three children are cached.
        if (!checkChild()) {
            return;
        }
        createViewRect(l, t, r, b);
        // Only VISIBLE children are laid out; INVISIBLE or GONE ones keep the bounds of an earlier
        // pass.
        if(mAboveView.getVisibility() == View.VISIBLE){
            mAboveView.layout(
                    mAboveRect.left,
                    mAboveRect.top,
                    mAboveRect.right,
                    mAboveRect.bottom);
        }

        if(mMiddleView.getVisibility() == View.VISIBLE){
            mMiddleView.layout(
                    mMiddleRect.left,
                    mMiddleRect.top,
                    mMiddleRect.right,
                    mMiddleRect.bottom);
        }
        if(mBelowView.getVisibility() == View.VISIBLE){
            mBelowView.layout(
                    mBelowRect.left,
                    mBelowRect.top,
                    mBelowRect.right,
                    mBelowRect.bottom);
        }

    }

    /**
     * ViewGroup's other addView overloads end here, so inflated children pass through too. Once
     * checkChild is true, every new view is dropped. Otherwise a child is added only while its
     * type's slot is empty, and views of other types are dropped. A second AboveView is refused
     * because the checkChild scan run by that addView call has already cached the first one.
     */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (checkChild()) {
            return;
        }
        if (child instanceof AboveView) {
            if (null == mAboveView) {
                super.addView(child, index, params);
            }
        } else if (child instanceof MiddleView) {
            if (null == mMiddleView) {
                super.addView(child, index, params);
            }
        } else if (child instanceof BelowView) {
            if (null == mBelowView) {
                super.addView(child, index, params);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public AboveView getAboveView() {
        return mAboveView;
    }

    public BelowView getBelowView() {
        return mBelowView;
    }

    public MiddleView getMiddleView() {
        return mMiddleView;
    }

    /**
     * The current state of the drawer
     */
    public int drawerViewState() {
        // Throws a NullPointerException while the parent is unset.
        return getParentView().getState();
    }

    public BottomDrawerLayout getParentView() {
        return parent;
    }

    /**
     * Package-private, so only code in the drawer package attaches the parent layout.
     */
    void setParentView(BottomDrawerLayout parent) {
        this.parent = parent;
    }

    /**
     * True only when the model state is DRAWER_IS_SHOW; throws if the parent or its model is unset.
     */
    public boolean isDrawerShow() {
        if (DrawerLayoutModel.DRAWER_IS_SHOW == getParentView().getDrawerLayoutModel().getState()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
