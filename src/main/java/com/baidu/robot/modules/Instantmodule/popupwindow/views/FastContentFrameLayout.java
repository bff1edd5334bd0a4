/*
 * Decides for each gesture whether a vertical drag belongs to the content or to the page inside
 * it. When the drag belongs to the content, the view scrolls itself and reports progress to the
 * ScrollFactor. A touch down records the starting point; once the finger passes the slop,
 * checkDrag decides, and after that onTouchEvent moves the content until the finger lifts. A
 * ScrollFactor must be set before touches arrive while enabled, because the drag code calls it
 * without a null check.
 */
package com.baidu.robot.modules.Instantmodule.popupwindow.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The popup menu's content: a vertical drag moves it (scrollTo: a negative offset moves it down)
 * between pulled down, resting under the chat cell and covering the cell, and reports to its
 * ScrollFactor. A drag goes to the inner scroll view (the page) instead while the page can still
 * scroll that way and the content is at its top. Disabled, it does not move.
 */
public class FastContentFrameLayout extends FrameLayout {

    /**
     * The URL the content shows, kept by the menu.
     */
    public String mUrl;

    private View mScrollView;
    private ScrollFactor mScrollFactor;
    /**
     * The distance in pixels a finger may move before the motion counts as a drag.
     */
    private final int mTouchSlop;
    private float mDownY;
    private int mDownScrollY;
    private boolean mDragging;

    public FastContentFrameLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollView(View scrollView) {
        mScrollView = scrollView;
    }

    public void setmScrollFactor(ScrollFactor scrollFactor) {
        mScrollFactor = scrollFactor;
    }

    /**
     * Moves the content to the offset at once; animations call it every frame.
     */
    public void smoothScrollTo(int x, int y) {
        scrollTo(x, y);
    }

    /**
     * The content's current offset.
     */
    public int getScrollExDistance() {
        return getScrollY();
    }

    /**
     * The content covers the chat cell and the title bar shows.
     */
    public void setTitleShow() {
        scrollTo(0, mScrollFactor.getScrollFactorValue());
        mScrollFactor.scrollTop();
    }

    /**
     * The content rests under the chat cell.
     */
    public void setTitleHide() {
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled the view never intercepts, so its children get every touch.
        if (!isEnabled()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDrag(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(ev);
        }
        // Returning true once a drag starts makes the platform cancel the child's gesture and send
        // the rest of the events to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (mDragging) {
                    int top = mScrollFactor.getScrollFactorValue();
                    // Example: with the touch down at y 500 and offset 0, a finger at 400 gives
                    // offset 100. With a limit of 300 the offset stops there, while a finger at
                    // 600 gives -100, since there is no lower limit.
                    int y = Math.min(mDownScrollY - (int) (ev.getY() - mDownY), top);
                    scrollTo(0, y);
                    mScrollFactor.scrollY(y);
                    // At the limit, scrollTop is called on every move that stays there, not just
                    // once.
                    if (y == top) {
                        mScrollFactor.scrollTop();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mScrollFactor.scrollEnd(getScrollY());
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void startDrag(MotionEvent ev) {
        mDownY = ev.getY();
        mDownScrollY = getScrollY();
        mDragging = false;
    }

    /**
     * A drag down takes the content once the page is at its top; a drag up while the content has
     * not covered the chat cell yet.
     */
    private void checkDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        // Once a drag is decided it lasts until the finger lifts, and while the finger stays
        // inside the slop nothing is decided yet.
        if (mDragging || Math.abs(dy) <= mTouchSlop) {
            return;
        }
        if (dy > 0) {
            // canScrollVertically(-1) is true while the page can still scroll toward its top, so
            // the content takes a downward drag only when the page is at its top or when there is
            // no page.
            mDragging = mScrollView == null || !mScrollView.canScrollVertically(-1);
        } else {
            mDragging = getScrollY() < mScrollFactor.getScrollFactorValue();
        }
        if (mDragging) {
            mScrollFactor.scrollStart();
        }
    }
}
