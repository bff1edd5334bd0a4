/*
 * Hosts a content view and a bottom drawer, and opens the drawer by scrolling this whole container
 * upward so the drawer's lower part slides into view. Touch handling in onInterceptTouchEvent and
 * onTouchEvent changes the shared DrawerLayoutModel's distanceY and state and asks the model to
 * notify. onChange, registered on that model, turns MOVE_DRAWER, SHOW_DRAWER and HIDE_DRAWER back
 * into OverScroller scrolls, which computeScroll applies frame by frame. onMeasure computes the
 * drawer rectangle and scroll height that all of these steps read, and drawer gestures only take
 * effect once setDrawerLayoutModel and addDrawerView have run. Every event is wrapped by
 * sendIntent and, when an Interceptor is set, forwarded to it as a MainIntent.
 */
package com.baidu.robot.uicomlib.tabhint.view.drawer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.UiScreenUtil;
import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.view.base.ContentView;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.MainIntent;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.TabIntent;
import com.baidu.robot.uicomlib.tabhint.view.base.interceptor.Interceptor;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.AboveView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.BelowView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.DrawerChild;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.MiddleView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.ModelChangeListener;

/**
 * Description: 此ViewGroup的上滑和下滑场景: 1、底部切换展示不同Fragment的导航栏tab 2、上滑可以展示一个带有操作的展示栏
 */
public class BottomDrawerLayout extends ViewGroup implements
        ModelChangeListener {

    /**
     * 负责拖拽的View
     */
    private BottomDrawerView mDrawerView;

    /**
     * 抽屉View的布局区域
     */
    private Rect mDrawerRect = new Rect();

    /**
     * OverScroller
     */
    private OverScroller mOverScroller;

    /**
     * 是否已经开始拖拽滚动
     */
    private boolean mIsBeingDragged;

    /**
     * 手势滑动
     */
    private int mTouchSlop;

    /**
     * Y of the active pointer that onTouchEvent measures each move against. Downs, pointer changes
     * and intercepted drags reset it, but during a drag it only advances in the moving state, so
     * deltas that are ignored at either end do not move the base.
     */
    private int mLastMotionY;

    /**
     * 记录Pointer id
     */
    private int mActivePointerId;

    /**
     * Marks that no pointer is tracked. Up and cancel set it, so a later move without a fresh down
     * is ignored by the intercept logic.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * Down position of the active pointer. It is the origin for the intercept direction test, and
     * onTouchEvent still reads the X to reject mostly horizontal moves.
     */
    private float mInitialMotionY;
    private float mInitialMotionX;

    /**
     * 当前容器View高
     */
    private int height;

    /**
     * 当前容器的宽
     */
    private int width;

    /**
     * 抽屉View的总高度
     */
    private float mDrawerViewHeight;

    /**
     * 抽屉滚动的高度
     */
    private float mDrawerScrollHeight;

    /**
     * 抽屉View的宽度
     */
    private float mDrawerViewWidth;

    /**
     * content view
     */
    private ContentView mContent;

    /**
     * scroll view
     */
    private View mTarget;

    /**
     * Built in init with a 400 ms duration, HideAnimListener and the shared update listener.
     */
    private ValueAnimator hideAnimation;

    /**
     * Built in init with a 400 ms duration, ShowAnimListener and the shared update listener.
     */
    private ValueAnimator showAnimation;

    /**
     * Shared by both animators and forwards each frame to moveDrawerView.
     */
    private DrawerAnimatorUpdate animatorUpdate;

    private HideAnimListener hideAnimListener;

    private ShowAnimListener showAnimListener;

    /**
     * Set on the first layout, when the bottom edge is saved in mHeight as the reference for
     * keyboard detection.
     */
    private boolean mHasInit = false;
    /**
     * True after a layout left the bottom more than 125 dp above mHeight, and cleared when the
     * bottom equals mHeight again.
     */
    private boolean mHasKeyboard = false;
    /**
     * Largest bottom edge seen by onLayout. A smaller bottom means the window was shrunk, which is
     * reported as a keyboard state.
     */
    private int mHeight;

    /**
     * 设置一些动画和滚动时间
     */
    private static final int ANIM_DUR_TIME = 400;

    /**
     * Drawer拖拽的监听
     */
    private OnBeingDraggedListener mBeingDraggedListener;

    /**
     * Each constructor ends in init, so the touch slop, the scroller and the animators exist
     * before any event arrives.
     */
    public BottomDrawerLayout(Context context) {
        super(context);
        init();
    }

    public BottomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 隐藏BelowView动画Listener
     */
    private class HideAnimListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            // Reports the start of a hide with the below view as the sender.
            sendIntent(mDrawerView.getBelowView(),
                    ActionType.HIDE_TAB_HINT_VIEW_ANIM_START);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            sendIntent(mDrawerView.getBelowView(),
                    ActionType.HIDE_TAB_HINT_VIEW_ANIM_END);
            // Puts the model at the closed end once the hide finishes. GONE then takes the below
            // view out of layout, not just out of sight.
            mDrawerLayoutModel.distanceY = 0;
            if (mDrawerView.getBelowView().getVisibility() != GONE) {
                mDrawerView.getBelowView().setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    }

    /**
     * 展示BelowView动画Listener
     */
    private class ShowAnimListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            sendIntent(mDrawerView.getBelowView(),
                    ActionType.SHOW_TAB_HINT_VIEW_ANIM_START);
            if (mDrawerView.getBelowView().getVisibility() != VISIBLE) {
                mDrawerView.getBelowView().setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            sendIntent(mDrawerView.getBelowView(),
                    ActionType.SHOW_TAB_HINT_VIEW_ANIM_END);
            // Records the open end, so a drag that starts next counts from the full scroll height.
            mDrawerLayoutModel.distanceY = mDrawerScrollHeight;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    }

    class DrawerAnimatorUpdate implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Divides the animated value by the scroll height because moveDrawerView multiplies
            // its argument by that height again. A value of 200 with a height of 400 gives
            // fraction 0.5 and scrolls back to offset 200.
            moveDrawerView((Float) animation.getAnimatedValue() / mDrawerScrollHeight);
        }
    }

    /**
     * Reads the scaled touch slop that gates every drag decision, creates the scroller, and wires
     * both animators to their own listener and the one shared update listener.
     */
    private void init() {
        // 获取触发最小的手势位移，当在当前的尺寸中，支持足够的灵敏度。
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mOverScroller = new OverScroller(getContext());

        hideAnimation = new ValueAnimator();
        hideAnimListener = new HideAnimListener();
        hideAnimation.setDuration(ANIM_DUR_TIME);
        hideAnimation.addListener(hideAnimListener);

        showAnimation = new ValueAnimator();
        showAnimListener = new ShowAnimListener();
        showAnimation.setDuration(ANIM_DUR_TIME);
        showAnimation.addListener(showAnimListener);

        animatorUpdate = new DrawerAnimatorUpdate();
        showAnimation.addUpdateListener(animatorUpdate);
        hideAnimation.addUpdateListener(animatorUpdate);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Finds mContent if it is not known yet; the returned result is ignored here.
        checkChild();
        // Without a model the layout behaves like a plain ViewGroup.
        if (mDrawerLayoutModel == null) {
            return super.dispatchTouchEvent(ev);
        }
        // While the drawer animates open or closed every touch is refused before any child sees
        // it; scrollOver handles those two states once the scroller finishes.
        if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_HIDE_ANIMATION
                || mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW_ANIMATION) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports whether the children fit the expected shape. No children, more than one child
     * without a drawer view, or more than two with one all give false. Otherwise it caches the
     * first ContentView child in mContent the first time and returns true, even when no such child
     * is found.
     */
    private boolean checkChild() {
        if (getChildCount() == 0) {
            return false;
        }
        if (this.getChildCount() > 1 && mDrawerView == null) {
            return false;
        }
        if (mDrawerView != null && this.getChildCount() > 2) {
            return false;
        }
        // Once mContent is set it is never searched for again, even if that child is later
        // removed.
        if (mContent == null) {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child instanceof ContentView) {
                    mContent = (ContentView) child;
                    return true;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Every visible child is placed at the top left with its measured size. The only exception is
     * a complete drawer view, which goes into the mDrawerRect computed by onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        checkChild();
        final int count = getChildCount();
        // A drawer view that fails its own checkChild is laid out like any other child, at the
        // top.
        if (mDrawerView == null || !mDrawerView.checkChild()) {
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                }
            }

        } else {
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    if (child instanceof BottomDrawerView) {
                        child.layout(mDrawerRect.left, mDrawerRect.top, mDrawerRect.right, mDrawerRect.bottom);
                    } else {
                        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                    }
                }
            }
        }

        // The first layout fixes the reference height and announces the keyboard state as initial.
        if (!mHasInit) {
            mHasInit = true;
            mHeight = bottom;
            sendIntent(null, ActionType.KEYBOARD_STATE_INIT);
        }

        // On later size changes mHeight keeps the largest bottom seen. Example: mHeight 1920 and
        // bottom 1200 differ by 720 px, above 125 dp (375 px at density 3), so the keyboard counts
        // as shown. A later bottom of 1920 reports it hidden.
        if (changed) {
            if (!mHasInit) {
                mHasInit = true;
                mHeight = bottom;
                sendIntent(null, ActionType.KEYBOARD_STATE_INIT);
            } else {
                // Keeping the maximum means a shrunken layout never lowers the reference height.
                mHeight = mHeight < bottom ? bottom : mHeight;
            }

            // The 125 dp threshold separates a keyboard from smaller resizes. The test does not
            // read mHasKeyboard, so SHOW is sent on every changed layout that stays shrunk.
            if (mHasInit && (mHeight > bottom)
                    && ((mHeight - bottom) > UiScreenUtil.dip2px(getContext(), 125))) {
                mHasKeyboard = true;
                sendIntent(null, ActionType.KEYBOARD_STATE_SHOW);
            }

            // Hide is only reported after a show, and only when the bottom matches the reference
            // exactly.
            if (mHasInit && mHasKeyboard && (mHeight == bottom)) {
                mHasKeyboard = false;
                sendIntent(null, ActionType.KEYBOARD_STATE_HIDE);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Caches the content child as soon as the inflated children exist.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkChild();
    }

    /**
     * The measured size is always the full size from both specs, whatever their mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        checkChild();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 子View的父View的测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 保持当前容器View的宽高
        height = heightSize;
        width = widthSize;

        // Without a complete drawer only the content is measured against the full size. If there
        // is no content either, the default measure runs before the dimensions are overwritten
        // below.
        if (mDrawerView == null || !mDrawerView.checkChild()) {
            if (mContent != null) {
                // 测量 content view
                measureChild(mContent, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else {
            // 测量 drawer layout
            measureChild(mDrawerView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            // The drawer is measured first because this line reads its middle view's height. The
            // content is measured against the height left above the middle view. Example: height
            // 1920 and a middle of 150 leave 1770.
            measureChild(mContent, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - mDrawerView.getMiddleView().getMeasuredHeight(), MeasureSpec.EXACTLY));

            // layout之前获取不了子视图的位置,这里先根据测量结果计算抽屉的布局区域
            mDrawerViewHeight = mDrawerView.getMeasuredHeight();

            // Only the below view's height is scrolled, so distanceY ranges from 0 (closed) to
            // this height (open).
            mDrawerScrollHeight = mDrawerView.getBelowView().getMeasuredHeight();
            mDrawerViewWidth = mDrawerView.getMeasuredWidth();

            // At rest the above and middle views rest on the bottom edge and the rest of the
            // drawer lies below the screen. Example: height 1920, above 100 and middle 150 give
            // top 1670. A drawer measured at 650 then ends at 2320, 400 past the bottom.
            mDrawerRect.top = height - mDrawerView.getAboveView().getMeasuredHeight()
                    - mDrawerView.getMiddleView().getMeasuredHeight();
            mDrawerRect.bottom = mDrawerRect.top + (int) mDrawerViewHeight;
            mDrawerRect.left = 0;
            mDrawerRect.right = width;

            // 当前模型需要空指针判断
            // 如果 drawer View 当前是展开状态就移动到展示的高度
            if (mDrawerLayoutModel != null) {
                // Re-applies the model state on each measure, so a drawer that is open in the
                // model is scrolled back to the open offset after a remeasure, and a closed one to
                // 0.
                if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW) {
                    // smoothScrollTo counts from the scroller's final Y, so repeating a measure
                    // with the same target starts a zero-length scroll.
                    smoothScrollTo(0, (int) mDrawerScrollHeight);
                    if (mOverScroller.getCurrY() != mDrawerScrollHeight) {
                        sendIntent(
                                null,
                                ActionType.DRAWER_LAYOUT_INIT,
                                mDrawerScrollHeight
                        );
                    }

                } else if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_HIDE) {
                    smoothScrollTo(0, 0);
                    if (mOverScroller.getCurrY() == 0) {
                        sendIntent(
                                null,
                                ActionType.DRAWER_LAYOUT_INIT,
                                0
                        );
                    }
                }
            }
        }
        this.setMeasuredDimension(width, height);
    }

    /**
     * 获取指定pointer的Y位置
     *
     * @param ev        the MotionEvent
     * @param pointerId the pointer id
     * @return Y位置, 找不到该pointer时返回-1
     */
    private float getMotionEventY(MotionEvent ev, int pointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    /**
     * 获取X位置
     *
     * @param ev
     * @param pointerId
     * @return X位置, 找不到该pointer时返回-1
     */
    private float getMotionEventX(MotionEvent ev, int pointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getX(ev, index);
    }

    /**
     * 判断当前位置是否在view中
     */
    public boolean isTouchView(View view, int x, int y){
        // Tests whether the point lies strictly inside the rectangle from getGlobalVisibleRect;
        // points on an edge count as outside. A view with no visible part gives an empty rectangle
        // and false.
        int location[] = new int[2];
        view.getLocationInWindow(location);
        Rect vrect = new Rect();
        view.getGlobalVisibleRect(vrect);
        if (x > vrect.left && x < vrect.right
                && y > vrect.top && y < vrect.bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Watches for a vertical drag that should move the drawer. It returns true once one starts, so
     * the rest of the gesture goes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down outside a visible above view asks for it to be hidden. This runs before the model
        // checks, so it works even without a model.
        if(ev.getAction() == MotionEvent.ACTION_DOWN &&
                getAboveView() != null &&
                getAboveView().getVisibility() == VISIBLE &&
                !isTouchView(getAboveView(), (int) ev.getRawX(), (int) ev.getRawY())){
            sendIntent(getAboveView(), ActionType.HIDE_ABOVE_VIEW);
        }
        // Each guard falls back to the ViewGroup default, leaving the gesture with the children.
        if(mDrawerLayoutModel == null){
            return super.onInterceptTouchEvent(ev);
        }
        if (mDrawerView == null || !mDrawerView.checkChild()) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean result = checkChild();
        if (result == false) {
            return super.onInterceptTouchEvent(ev);
        }
        if (!mDrawerLayoutModel.canScroll) {
            return super.onInterceptTouchEvent(ev);
        }

        final int action = MotionEventCompat.getActionMasked(ev);
        if(!mDrawerView.isCanScroll()){
            // 交给子View自己处理滚动
            return super.onInterceptTouchEvent(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // A move with no pointer recorded by a down is ignored.
                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }

                // -1 means the pointer is missing from this event, and the move is skipped.
                final float y = getMotionEventY(ev, mActivePointerId);
                final float x = getMotionEventX(ev, mActivePointerId);
                if (y == -1 || x == -1) {
                    return false;
                }
                final float yDiff = y - mInitialMotionY;
                final float xDiff = x - mInitialMotionX;

                // While disabled, or while the content can still scroll down, the gesture belongs
                // to the content. A clear vertical move only reports WEBVIEW_SCROLL.
                if (!isEnabled() || canChildScrollUp()) {
                    if((Math.abs(xDiff) < Math.abs(yDiff)) && Math.abs(yDiff) > mTouchSlop
                            && !mIsBeingDragged){
                        sendIntent(getMiddleView(), ActionType.WEBVIEW_SCROLL);
                    }
                    return false;
                }
                // An upward move longer than the slop and steeper than horizontal starts a drag.
                // Example: slop 24, down at y 800, move to 770 with an x shift of 5 gives yDiff
                // -30, beyond the slop, so interception begins.
                if ((Math.abs(xDiff) < Math.abs(yDiff)) && yDiff < 0
                        && Math.abs(yDiff) > mTouchSlop && !mIsBeingDragged) {
                    // Pointer 0 becomes the active pointer, and the delta base restarts at the
                    // current Y so the first delta in onTouchEvent counts from here.
                    mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                    mLastMotionY = (int) getMotionEventY(ev, mActivePointerId);
                    mIsBeingDragged = true;

                    // 打开底部View（如果当前BelowView不显示的时候，那么当前展示需要展示出来）
                    if (getBelowView().getVisibility() != VISIBLE) {
                        getBelowView().setVisibility(VISIBLE);
                    }
                    sendIntent(getBelowView(), ActionType.START_INTERCEPT);

                    // 通知开始拖拽
                    nativeStartCapture();
                }else if ((Math.abs(xDiff) < Math.abs(yDiff)) && yDiff > 0
                        && Math.abs(yDiff) > mTouchSlop && !mIsBeingDragged) {

                    // A downward move first asks to close any input dialog.
                    sendIntent(getMiddleView(), ActionType.CLOSE_EDIT_INPUT_DIALOG);
                    // Only when the point lies in both the middle and the below views does nothing
                    // more happen. Otherwise the float hint is hidden, and an open drawer is asked
                    // to hide without interception.
                    if(isTouchView(getMiddleView(), (int)ev.getRawX(), (int)ev.getRawY())
                            && isTouchView(getBelowView(), (int)ev.getRawX(), (int)ev.getRawY())){

                    }else {
                        sendIntent(getMiddleView(), ActionType.HIDE_FLOAT_HINT);
                        if(mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW){
                            sendIntent(getBelowView(), ActionType.HIDE_DRAWER);
                            return false;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // A down aborts any scroll still running, so computeScroll applies no further
                // offsets from it.
                if (!mOverScroller.isFinished()) {
                    mOverScroller.abortAnimation();
                }
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                // Every new gesture starts undecided.
                mIsBeingDragged = false;
                final float initialMotionY = getMotionEventY(ev, mActivePointerId);
                final float initialMotionX = getMotionEventX(ev, mActivePointerId);
                if (initialMotionY == -1 || initialMotionX == -1) {
                    return false;
                }
                // Starts the delta base at the down point.
                mLastMotionY = (int) getMotionEventY(ev, mActivePointerId);
                mInitialMotionY = initialMotionY;
                mInitialMotionX = initialMotionX;

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
            }
            default: {
            }
        }
        // True only once a drag has begun, which routes the rest of the gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    /**
     * @return 内容View(或滚动目标View)是否还能继续向下滚动
     */
    private boolean canChildScrollUp() {
        // When setScrollTargetView has set a target, it replaces the content for this test.
        if (mTarget != null) {
            return ViewCompat.canScrollVertically(mTarget, 1);
        } else {
            return ViewCompat.canScrollVertically(mContent, 1);
        }
    }

    /**
     * When the active pointer lifts, the other of the first two pointers takes over (index 0 gives
     * 1, any other gives 0). The delta base moves to its Y so the drawer does not jump by the
     * distance between fingers.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionY = (int) ev.getY(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * mDrawerView is set before addView, so checkChild accepts the second child. The drawer is
     * added full width with wrapped height, and onLayout later moves it into mDrawerRect.
     */
    public final void addDrawerView(BottomDrawerView drawerView) {
        this.mDrawerView = drawerView;
        this.mDrawerView.setParentView(this);
        this.mDrawerView.checkChild();
        final LayoutParams lp = new LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(this.mDrawerView, lp);
    }

    /**
     * Turns a drag into changes of the model's distanceY and state. The model's notifications then
     * move the view through onChange, and on release the drawer snaps open or closed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mDrawerLayoutModel == null){
            return super.onTouchEvent(ev);
        }
        if (mDrawerView == null || !mDrawerView.checkChild()) {
            return super.onTouchEvent(ev);
        }
        boolean result = checkChild();
        if (result == false) {
            return super.onTouchEvent(ev);
        }
        // Returning false while the content can still scroll leaves the event unconsumed, so it
        // goes back to the parent.
        if ((!isEnabled() || canChildScrollUp())) {
            return false;
        }
        if(!mDrawerView.isCanScroll()) {
            return super.onTouchEvent(ev);
        }

        if (!mDrawerLayoutModel.canScroll) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // The pointer is found by id, since its index can change as fingers come and go.
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    return false;
                }
                float y = 0;
                float x = 0;
                // If reading the pointer fails, x and y stay 0 and the delta is taken from there.
                try {
                    y = ev.getY(pointerIndex);
                    x = ev.getX(pointerIndex);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // A positive delta means the finger moved up, which opens the drawer. X is still
                // measured from the down point, not from the last move.
                int deltaMotionY = (int) (mLastMotionY - y);
                int deltaMotionX = (int) (x - mInitialMotionX);

                // A drag that starts here takes the slop off its first delta, so the drawer does
                // not jump by it. Example: slop 24 and delta 40 leave 16.
                if (!mIsBeingDragged && (Math.abs(deltaMotionY) > mTouchSlop)
                        && Math.abs(deltaMotionX) < Math.abs(deltaMotionY)) {
                    mIsBeingDragged = true;
                    if (deltaMotionY > 0) {
                        deltaMotionY -= mTouchSlop;
                    } else {
                        deltaMotionY += mTouchSlop;
                    }
                    sendIntent(getBelowView(), ActionType.START_INTERCEPT);
                }

                if (mIsBeingDragged) {
                    // While hidden, a downward delta only pins distanceY at 0, notifying once if it
                    // drifted. Any other delta sets the moving state.
                    if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_HIDE) {
                        if (deltaMotionY < 0) {
                            if (mDrawerLayoutModel.distanceY != 0) {
                                sendIntent(getBelowView(), ActionType.MOVE_HIDE_END);
                                mDrawerLayoutModel.distanceY = 0;
                                mDrawerLayoutModel.notifyDataSetChanged(ActionType.MOVE_DRAWER);
                            }
                        } else {
                            mDrawerLayoutModel.setState(DrawerLayoutModel.DRAWER_IS_MOVING);
                        }
                    }
                    // While shown, an upward delta only pins distanceY at the scroll height. Any
                    // other delta sets the moving state.
                    if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW) {
                        if (deltaMotionY > 0) {
                            if (mDrawerLayoutModel.distanceY != mDrawerScrollHeight) {
                                sendIntent(getBelowView(), ActionType.MOVE_SHOW_END);
                                mDrawerLayoutModel.distanceY = mDrawerScrollHeight;
                                mDrawerLayoutModel.notifyDataSetChanged(ActionType.MOVE_DRAWER);
                            }
                        } else {
                            mDrawerLayoutModel.setState(DrawerLayoutModel.DRAWER_IS_MOVING);
                        }
                    }

                    // Only the moving state accumulates movement and advances mLastMotionY.
                    // Reaching either end clamps the value and sets shown or hidden. Example: scroll
                    // height 400, distance 380, delta 30 gives 410, which is clamped to 400, shown.
                    if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_MOVING) {
                        mDrawerLayoutModel.distanceY += deltaMotionY;
                        mLastMotionY = (int) y;
                        if (mDrawerLayoutModel.distanceY >= mDrawerScrollHeight) {
                            mDrawerLayoutModel.distanceY = mDrawerScrollHeight;
                            mDrawerLayoutModel.setState(DrawerLayoutModel.DRAWER_IS_SHOW);
                            mDrawerLayoutModel.notifyDataSetChanged(ActionType.MOVE_DRAWER);
                            break;
                        }
                        if (mDrawerLayoutModel.distanceY <= 0) {
                            mDrawerLayoutModel.distanceY = 0;
                            mDrawerLayoutModel.setState(DrawerLayoutModel.DRAWER_IS_HIDE);
                            mDrawerLayoutModel.notifyDataSetChanged(ActionType.MOVE_DRAWER);
                            break;
                        }
                        mDrawerLayoutModel.notifyDataSetChanged(ActionType.MOVE_DRAWER);
                        break;
                    } else {
                        break;
                    }
                } else {
                    // 在抽屉展开的时候，并且MotionEvent.ACTION_MOVE说明正在有滑动事件,当点击事件发生的位置不在抽屉上的时候，把抽屉隐藏
                    if (!isTouchView(mDrawerView, (int) ev.getRawX(), (int) ev.getRawY())
                            && mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW){
                        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                            hideDrawer();
                        }
                    }
                    break;
                }
            }
            // A new pointer becomes the active one, and the delta base moves to its Y.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                try {
                    mLastMotionY = (int) ev.getY(index);
                    mActivePointerId = ev.getPointerId(index);
                    break;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // After a possible hand-over, the delta base is read again from the active
                // pointer's current Y.
                onSecondaryPointerUp(ev);
                if (mActivePointerId != INVALID_POINTER) {
                    try {
                        mLastMotionY = (int) ev.getY(ev.findPointerIndex(mActivePointerId));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // On release the drawer snaps to the nearer end: more than half the scroll height
                // opens it, anything else closes it. Example: with height 400, distance 201 opens
                // and 200 closes.
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                if (mDrawerLayoutModel.distanceY > (mDrawerScrollHeight / 2)) {
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.SHOW_DRAWER);
                } else {
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.HIDE_DRAWER);
                }
                break;
            }

            default:
                break;
        }
        // Consumes every event that gets past the guards.
        return true;
    }

    /**
     * 隐藏抽屉
     */
    public void hideDrawer() {
        // Does nothing while hidden or animating.
        if(mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_HIDE
                || mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_ANIMATION){
            return;
        }

        // When the drawer view is not visible, moveDrawerView makes it and the below view visible
        // and scrolls toward 0 with the default duration. The end is reported at once, with no
        // start.
        if (mDrawerView.getVisibility() != VISIBLE){
            moveDrawerView(0);
            sendIntent(getBelowView(),
                    ActionType.HIDE_TAB_HINT_VIEW_ANIM_END);
            return;
        }
        sendIntent(getBelowView(),
                ActionType.HIDE_TAB_HINT_VIEW_ANIM_START);
        // The scroll runs for 400 ms through computeScroll. scrollOver settles the model
        // afterwards if its state is a hide animation by then.
        smoothScrollTo(0, 0, ANIM_DUR_TIME);
    }

    /**
     * 抽屉展开或收起，用于外部调用
     */
    public void showOrHideDrawer() {
        // Only the hidden and shown states act; any other state is ignored.
        if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW) {
            hideDrawer();

        } else if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_HIDE) {
            showDrawer();
        }
    }

    /**
     * 展示抽屉
     */
    public void showDrawer() {
        // Does nothing while shown or animating.
        if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW
                || mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_ANIMATION) {
            return;
        }
        // When the drawer view is not visible, moveDrawerView makes it visible and scrolls to the
        // full height with the default duration, and the end is reported at once.
        if (mDrawerView.getVisibility() != VISIBLE){
            moveDrawerView(1);
            sendIntent(getBelowView(),
                    ActionType.SHOW_TAB_HINT_VIEW_ANIM_END);
            return;
        }
        // The below view is made visible before the scroll, so it is drawn while the scroll
        // reveals it.
        if (getBelowView().getVisibility() != VISIBLE) {
            getBelowView().setVisibility(VISIBLE);
        }
        sendIntent(getBelowView(),
                ActionType.SHOW_TAB_HINT_VIEW_ANIM_START);
        // The cast truncates the scroll height to whole pixels.
        smoothScrollTo(0, (int) mDrawerScrollHeight, ANIM_DUR_TIME);
    }

    /**
     * 隐藏抽屉
     *
     * @param start 当前偏移量
     */
    public void hideDrawer(float start) {
        // Unlike hideDrawer(), this variant reports HIDE_TAB_HINT_VIEW_ANIM_END when the drawer is
        // already hidden or there is no drawer view, and it does not stop in the animating state.
        if(mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_HIDE){
            sendIntent(getBelowView(),
                    ActionType.HIDE_TAB_HINT_VIEW_ANIM_END);
            return;
        }
        if(mDrawerView == null){
            sendIntent(getBelowView(),
                    ActionType.HIDE_TAB_HINT_VIEW_ANIM_END);
            return;
        }
        if (mDrawerView.getVisibility() != VISIBLE){
            moveDrawerView(0);
            sendIntent(getBelowView(),
                    ActionType.HIDE_TAB_HINT_VIEW_ANIM_END);
            return;
        }
        sendIntent(getBelowView(),
                ActionType.HIDE_TAB_HINT_VIEW_ANIM_START);
        smoothScrollTo(0, 0, ANIM_DUR_TIME);
    }

    /**
     * 展示抽屉
     *
     * @param start 当前偏移量
     */
    public void showDrawer(float start) {
        // Unlike showDrawer(), this variant reports SHOW_TAB_HINT_VIEW_ANIM_END when the drawer is
        // already shown or there is no drawer view, and it does not stop in the animating state.
        if(mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW){
            sendIntent(getBelowView(),
                    ActionType.SHOW_TAB_HINT_VIEW_ANIM_END);
            return;
        }

        if(mDrawerView == null){
            sendIntent(getBelowView(),
                    ActionType.SHOW_TAB_HINT_VIEW_ANIM_END);
            return;
        }
        if (mDrawerView.getVisibility() != VISIBLE){
            moveDrawerView(1);
            sendIntent(getBelowView(),
                    ActionType.SHOW_TAB_HINT_VIEW_ANIM_END);
            return;
        }
        sendIntent(getBelowView(),
                ActionType.SHOW_TAB_HINT_VIEW_ANIM_START);
        smoothScrollTo(0, (int) mDrawerScrollHeight, ANIM_DUR_TIME);
    }

    /**
     * The target is measured from the scroller's final position, not its current one, and the
     * default OverScroller duration is used. Example: final Y 400 and target 0 give dy -400.
     */
    public void smoothScrollTo(int destX, int destY) {
        int dx = destX - mOverScroller.getFinalX();
        int dy = destY - mOverScroller.getFinalY();
        smoothScrollBy(dx, dy);
    }

    public void smoothScrollTo(int destX, int destY, int duration) {
        int dx = destX - mOverScroller.getFinalX();
        int dy = destY - mOverScroller.getFinalY();
        smoothScrollBy(dx, dy, duration);
    }

    /**
     * The scroll starts at the final position, and invalidate makes the next draw reach
     * computeScroll.
     */
    public void smoothScrollBy(int dx, int dy) {
        mOverScroller.startScroll(mOverScroller.getFinalX(), mOverScroller.getFinalY(), dx, dy);
        invalidate();
    }

    public void smoothScrollBy(int dx, int dy, int duration) {
        mOverScroller.startScroll(mOverScroller.getFinalX(), mOverScroller.getFinalY(), dx, dy, duration);
        invalidate();
    }

    /**
     * On each frame while the scroller runs, the container scrolls to the current offset, which
     * raises the drawer by that many pixels, and asks for another frame.
     */
    @Override
    public void computeScroll() {
        if (mOverScroller.computeScrollOffset()) {
            scrollTo(mOverScroller.getCurrX(), mOverScroller.getCurrY());
            invalidate();
            super.computeScroll();
        } else {
            // This runs on every computeScroll after the scroller has finished, not just once, so
            // its intents can repeat while the state stays a show or hide animation.
            scrollOver();
        }
    }

    private void scrollOver() {
        // Nothing settles until both a drawer view and a model exist.
        if (mDrawerView == null || mDrawerLayoutModel == null){
            return;
        }
        // The show animation settles open: distanceY equals the scroll height and the below view
        // is visible. The hide animation settles closed with distanceY 0 and the below view gone.
        if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW_ANIMATION) {
            sendIntent(getBelowView(),
                    ActionType.SHOW_TAB_HINT_VIEW_ANIM_END);
            mDrawerLayoutModel.distanceY = mDrawerScrollHeight;
            if (getBelowView().getVisibility() != VISIBLE) {
                getBelowView().setVisibility(VISIBLE);
            }

        } else if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_HIDE_ANIMATION) {
            sendIntent(getBelowView(),
                    ActionType.HIDE_TAB_HINT_VIEW_ANIM_END);
            mDrawerLayoutModel.distanceY = 0;
            if (getBelowView().getVisibility() != GONE) {
                getBelowView().setVisibility(GONE);
            }
        }
    }

    /**
     * Takes a fraction of the scroll height, 0 closed and 1 open, and scrolls there. Both views
     * are made visible first, so a partly open drawer shows its lower part. Example: 0.25 with
     * height 400 scrolls to 100.
     */
    public void moveDrawerView(float dx) {
        if(mDrawerView == null){
            return;
        }
        if (mDrawerView.getVisibility() != VISIBLE){
            mDrawerView.setVisibility(VISIBLE);
        }
        if (getBelowView().getVisibility() != VISIBLE){
            getBelowView().setVisibility(VISIBLE);
        }
		smoothScrollTo(0,(int) (dx * mDrawerScrollHeight));
    }

    /**
     * 设置滚动的目标View
     *
     * @param target the target scrolling view
     */
    public void setScrollTargetView(View target) {
        mTarget = target;
    }

    /**
     * Reads the model directly, so setDrawerLayoutModel must have been called first.
     */
    public int getState() {
        return mDrawerLayoutModel.getState();
    }

    /**
     * 通知Drawer开始被拖拽
     */
    private void nativeStartCapture() {
        // Called when onInterceptTouchEvent starts a drag. A drag that onTouchEvent starts does
        // not call it.
        if (mBeingDraggedListener != null) {
            mBeingDraggedListener.onBeingDragged();
        }
    }

    /**
     * 设置Drawer被拖拽时的回调
     *
     * @param listener
     */
    public void setOnBeingDraggedListener(OnBeingDraggedListener listener) {
        mBeingDraggedListener = listener;
    }

    /**
     * Callback for the moment an upward drag is intercepted.
     */
    public interface OnBeingDraggedListener {
        /**
         * 被拖拽
         */
        void onBeingDragged();
    }

    /**
     * 模型
     */
    private DrawerLayoutModel mDrawerLayoutModel;

    /**
     * 获取 Model
     *
     * @return 当前的模型
     */
    public DrawerLayoutModel getDrawerLayoutModel() {
        return mDrawerLayoutModel;
    }

    /**
     * 设置model
     *
     * @param drawerLayoutModel
     */
    public void setDrawerLayoutModel(DrawerLayoutModel drawerLayoutModel) {
        // checkChild runs so a content added before the model is found. The content is initialised
        // with the model, then the content and this layout register as change listeners, in that
        // order.
        this.mDrawerLayoutModel = drawerLayoutModel;
        checkChild();
        if (mContent != null) {
            mContent.init(mDrawerLayoutModel);
            drawerLayoutModel.addChangeListener(mContent);
        }
        drawerLayoutModel.addChangeListener(this);
    }

    /**
     * 核心分发方法
     */
    public void sendIntent(DrawerChild from, DrawerChild to, View view, ActionType action, Object o, Object callback) {
        // Fills a TabIntent and passes it to dispatchIntent, which calls recycle on it afterwards.
        TabIntent i = new TabIntent();

        i.from = from;
        i.to = to;
        i.view = view;
        i.action = action;
        i.object = o;
        i.callback = callback;

        dispatchIntent(i);
    }

    /**
     * 核心分发方法
     */
    public void sendIntent(DrawerChild from, DrawerChild to, View view, ActionType action, Object o) {
        TabIntent i = new TabIntent();

        i.from = from;
        i.to = to;
        i.view = view;
        i.action = action;
        i.object = o;
        i.callback = null;

        dispatchIntent(i);
    }

    /**
     * The shorter overloads differ only in which fields they default. Those without a view pass
     * this layout, and missing targets, objects and callbacks become null.
     */
    public void sendIntent(DrawerChild from, ActionType action, Object o) {
        sendIntent(from, null, BottomDrawerLayout.this, action, o);
    }

    public void sendIntent(DrawerChild from, ActionType action, Object o, Object callback) {
        sendIntent(from, null, BottomDrawerLayout.this, action, o, callback);
    }

    public void sendIntent(DrawerChild from, ActionType action) {
        sendIntent(from, null, BottomDrawerLayout.this, action, null);
    }

    public void sendIntent(DrawerChild from, DrawerChild to, ActionType action) {
        sendIntent(from, to, BottomDrawerLayout.this, action, null);
    }

    public void sendIntent(DrawerChild from, DrawerChild to, ActionType action, Object o) {
        sendIntent(from, to, BottomDrawerLayout.this, action, o);
    }

    public void sendIntent(DrawerChild from, View view, ActionType action, Object o) {
        sendIntent(from, null, view, action, o);
    }

    /**
     * These overloads put the callback first; the from, to, view, action and object roles stay the
     * same.
     */
    public void sendIntent(Object callback, DrawerChild from, ActionType action, Object o) {
        sendIntent(from, null, BottomDrawerLayout.this, action, o, callback);
    }

    public void sendIntent(Object callback, DrawerChild from, ActionType action) {
        sendIntent(from, null, BottomDrawerLayout.this, action, null, callback);
    }

    public void sendIntent(Object callback, DrawerChild from, DrawerChild to, ActionType action) {
        sendIntent(from, to, BottomDrawerLayout.this, action, null, callback);
    }

    public void sendIntent(Object callback, DrawerChild from, DrawerChild to, ActionType action, Object o) {
        sendIntent(from, to, BottomDrawerLayout.this, action, o, callback);
    }

    public void sendIntent(Object callback, DrawerChild from, View view, ActionType action, Object o) {
        sendIntent(from, null, view, action, o, callback);
    }


    /**
     * Without an interceptor the intent is only recycled, so the event goes nowhere.
     */
    protected void dispatchIntent(TabIntent intent) {
        // 如果有拦截器,则分发到拦截器
        if (interceptor != null) {
            MainIntent i = new MainIntent();

            i.action = intent.action;
            i.view = intent.view;
            // Only the sender's kind is forwarded, as a class. A null or unrecognised sender is
            // reported as ContentView.
            if (intent.from instanceof AboveView) {
                i.from = AboveView.class;
                AppLogger.v("ActionType", intent.action + ",from:" + i.from);
            } else if (intent.from instanceof MiddleView) {
                i.from = MiddleView.class;
                // A message from the middle view stores the carried view's measured height as the
                // model's voiceHeight. With the short overloads that view is this layout, so its
                // full height is stored. This step needs both a model and a view.
                mDrawerLayoutModel.voiceHeight = intent.view.getMeasuredHeight();
            } else if (intent.from instanceof BelowView) {
                i.from = BelowView.class;
            } else {
                i.from = ContentView.class;
            }

            i.object = intent.object;
            i.callback = intent.callback;
            if (i.object != null) {
                AppLogger.v("BottomDrawerActionType", i.action + ",from:" + i.from.getName() + ",object:" + i.object);
            } else {
                AppLogger.v("BottomDrawerActionType", i.action + ",from:" + i.from.getName() + ",object:null");
            }
            interceptor.onInterceptIntent(i);
            // The MainIntent is recycled once the interceptor returns.
            i.recycle();
        }
        // The TabIntent is recycled whether or not an interceptor exists.
        intent.recycle();
    }

    /**
     * The BelowView methods are aliases for the drawer methods.
     */
    public void showOrHideBelowView() {
        showOrHideDrawer();
    }

    public void showBelowView() {
        showDrawer();
    }

    public void hideBelowView() {
        hideDrawer();
    }

    public void hideBelowViewNoAnim() {
        // This goes through hideDrawer(float), which skips the animating check made by hideDrawer().
        hideDrawer(0);
    }

    /**
     * These getters return null until addDrawerView has set the drawer view.
     */
    public AboveView getAboveView() {
        if (mDrawerView == null) {
            return null;
        }
        return mDrawerView.getAboveView();
    }

    public BelowView getBelowView() {
        if (mDrawerView == null) {
            return null;
        }
        return mDrawerView.getBelowView();
    }

    public MiddleView getMiddleView() {
        if (mDrawerView == null) {
            return null;
        }
        return mDrawerView.getMiddleView();
    }

    /**
     * Only DRAWER_IS_SHOW counts as shown; intermediate states report false.
     */
    public boolean isDrawerShow(){
        if(DrawerLayoutModel.DRAWER_IS_SHOW == mDrawerLayoutModel.getState()){
            return true;
        }else {
            return false;
        }
    }

    // ----------------------- drawer 插拔式使用-----------------------------------------
    // 容器拦截
    public void setInterceptor(Interceptor interceptor) {
        // Null removes the interceptor, after which sent intents are only recycled.
        this.interceptor = interceptor;
    }

    /**
     * Receives every dispatched intent as a MainIntent when set.
     */
    protected Interceptor interceptor;
    // -----------------------end------------------------------------------------------

    @Override
    public void onChange(ActionType actionType, DrawerLayoutModel model, Object... params) {
        // Model notifications come back here. MOVE_DRAWER turns distanceY into a fraction (100 of
        // 400 gives 0.25), and SHOW_DRAWER and HIDE_DRAWER start the variants that take a start
        // value.
        switch (actionType) {
            case MOVE_DRAWER:
                moveDrawerView(mDrawerLayoutModel.distanceY / mDrawerScrollHeight);
                break;

            case SHOW_DRAWER:
                showDrawer(mDrawerLayoutModel.distanceY);
                break;

            case HIDE_DRAWER:
                hideDrawer(mDrawerLayoutModel.distanceY);
                break;

            default:

                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
