/*
 * Builds a full-screen popup overlay in code: a translucent black frame holding a chat bubble
 * cell, a scrollable content frame that wraps the helper's content view, a title bar and a guide
 * overlay. The show paths slide the content from -mHeight up to rest while fading the frame in.
 * While the user drags, the content layout calls back through ScrollFactor, and these callbacks
 * fade the bubble and the background. On release they choose to close, spring back or reveal the
 * title. The state field and mIsOpened control touch handling and closing, and the helper and
 * listener are told at each open and close step.
 */
package com.baidu.robot.modules.Instantmodule.popupwindow.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.Tools;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastMenuHelper;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastPopupMenuListener;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastViewData;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastViewType;
import com.baidu.robot.modules.Instantmodule.popupwindow.data.PopuMenuData;
import com.baidu.robot.modules.Instantmodule.popupwindow.views.FastContentFrameLayout;
import com.baidu.robot.modules.Instantmodule.popupwindow.views.ScrollFactor;

public class FastPopupWebCommonMenu extends RelativeLayout implements ScrollFactor, View.OnClickListener {
    private Context mContext;
    private RelativeLayout mChatCellView;
    private RelativeLayout mChatCellLayout;
    private TextView mCellText;
    private String mTxt;
    private FastContentFrameLayout mContentLayout;
    private FrameLayout mMainLayout;
    private View mContentView;
    private float mHeight;
    private FastPopupMenuListener mFastPopupMenuListener;
    /**
     * Values held by state. STATUS_IS_ANIMATION is set only while the close animation of
     * hideViewWithAnimation runs. hidePopuView and hideViewWithAnimation act on the popup only in
     * SHOW or SHOW_TITLE.
     */
    private static final int STATUS_IS_SHOW = 0;
    public static final int STATUS_IS_CLOSE = 1;
    public static final int STATUS_IS_ANIMATION = 3;
    private static final int STATUS_IS_SHOW_TITLE = 2;

    /**
     * Set before each scroll animation starts, so its listeners and checkState read the status
     * that was requested rather than the previous one.
     */
    private int state = STATUS_IS_SHOW;

    public int getState() {
        return state;
    }

    private boolean mIsOpened = false;// false是撤销状态，true是展开状态
    private FastViewData mFastViewData;
    private FastViewType mFastViewType;
    private TextView mTitleTextView;
    private RelativeLayout mBackLayot;
    private TextView mLeftTextView;
    private TextView mRightTextView;
    private ImageView mRightShareImg;
    private RelativeLayout mRightImageView;
    private FrameLayout mTitleLayout;
    private int mChatCellViewHeight;
    private int mChatCellLayoutHeight;
    private float mDismissDistance;
    private int mAlpha;
    private FastMenuHelper mFastMenuHelper;
    private int mTopLayoutHeight;
    private int mTitleHeight;
    private Animation mContentScrollAnimation;
    private String mUrl;

    /**
     * height is the full travel distance in pixels: content slides from -height to its rest
     * position. With a null helper the constructor returns right after super, so no child views
     * are built.
     */
    public FastPopupWebCommonMenu(Context context, FastMenuHelper fastMenuHelper, int height) {
        super(context);
        if (fastMenuHelper == null) {
            return;
        }
        this.mFastMenuHelper = fastMenuHelper;
        // Only the first menu built for a helper becomes its parent menu; later menus leave it
        // unchanged.
        if (mFastMenuHelper.getParentMenu() == null) {
            mFastMenuHelper.setParentMenu(this);
        }
        this.mContext = context;
        this.mHeight = height;
        // The content view must exist before init, because initContentView adds it into the
        // content layout.
        mContentView = mFastMenuHelper.createContentView();
        mFastViewData = mFastMenuHelper.createViewData();
        mFastViewType = mFastMenuHelper.getViewType();
        init();
        addView(mMainLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The scroll controller is handed over after init, because mContentLayout is created
        // inside initContentView.
        View v = mFastMenuHelper.getScrollControllerView();
        mContentLayout.setScrollView(v);
    }

    /**
     * Order matters: every child is added to mMainLayout, and FrameLayout draws later children on
     * top. The title therefore covers the content, and the guide covers everything.
     */
    private void init() {
        initMainLayout();
        initChatCellView();
        initContentView();
        initTitleLayout();
        initGuideView();
    }

    private ImageView guideImageView;

    private FrameLayout guideView;

    private GuideAnimationDrawable guideAnimationDrawable;

    private void initMainLayout() {
        mMainLayout = new FrameLayout(mContext) {

            // Until an open finishes, mIsOpened is false and this returns false, so the frame and
            // all its children ignore every touch, including scroll and click events.
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                AppLogger.v("log", "dispatchTouchEvent : " + ev.getAction() + "  mIsOpened:"
                        + mIsOpened);
                if (!mIsOpened) {
                    return false;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            }

        };
        // 229 of 255 gives a nearly opaque black backdrop. The scroll and close code scale their
        // background alpha down from this same 229 ceiling.
        mAlpha = 229;
        mMainLayout.setBackgroundColor(Color.argb(mAlpha, 0, 0, 0));
        mMainLayout.setOnClickListener(this);
    }

    /**
     * false maps to INVISIBLE rather than GONE, so a hidden title-bar item keeps its space in the
     * layout.
     */
    private void setViewVisibility(View v, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        v.setVisibility(visibility);
    }

    /***
     * 初始化小标题的布局
     */
    private void initTitleLayout() {
        mTitleLayout = new FrameLayout(mContext);
        View titleLayout = DuerSDKImpl.getRes().inflate(mContext, R.layout.robot_fast_title_layout, null);
        // 44 dp is the title height. The chat cell's top margin and the content layout's top
        // padding use the same value so that both start just under the title.
        mTitleHeight = Tools.dip2px(mContext, 44);

        mTitleLayout.addView(titleLayout);
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mTitleHeight);
        headerParams.gravity = Gravity.LEFT | Gravity.TOP;
        mMainLayout.addView(mTitleLayout, headerParams);
        mTitleLayout.setVisibility(View.INVISIBLE);

        mBackLayot = (RelativeLayout) titleLayout.findViewById(R.id.action_bar_back);
        mBackLayot.setOnClickListener(this);
        mTitleTextView = (TextView) titleLayout.findViewById(R.id.action_bar_title);
        mTitleLayout.setOnClickListener(this);
        mLeftTextView = (TextView) titleLayout.findViewById(R.id.id_left_text);
        mRightTextView = (TextView) titleLayout.findViewById(R.id.txt_action_bar_right);
        mRightShareImg = (ImageView) titleLayout.findViewById(R.id.action_bar_right);
        // When the platform reports sharing as unavailable, the share icon is removed from the
        // layout. Its surrounding right_layout container still receives clicks.
        if (!DuerSDKImpl.getShare().isAvailable()) {//is no share logic
            mRightShareImg.setVisibility(GONE);
        }
        mRightImageView = (RelativeLayout) titleLayout.findViewById(R.id.right_layout);
        mRightImageView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mLeftTextView.setOnClickListener(this);
    }

    /**
     * 初始化顶部用户说的话的内容
     */
    private void initChatCellView() {

        mChatCellView = (RelativeLayout) DuerSDKImpl.getRes().inflate(mContext, R.layout.fast_title_cell_layout, null);
        // 获取cell的布局对象
        mCellText = (TextView) mChatCellView.findViewById(R.id.id_text_content);
        // The cell is 106 dp tall and sits under the 44 dp title. Its 69 dp right margin leaves
        // that strip of the backdrop exposed.
        FrameLayout.LayoutParams chatCell = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Tools.dip2px(mContext, 106));
        chatCell.gravity = Gravity.LEFT | Gravity.TOP;
        chatCell.topMargin = Tools.dip2px(mContext, 44);
        chatCell.rightMargin = Tools.dip2px(mContext, 69);
        mMainLayout.addView(mChatCellView, chatCell);
        mChatCellView.setOnClickListener(this);
        mChatCellLayout = (RelativeLayout) mChatCellView.findViewById(R.id.id_text_content_layout);
    }

    /**
     * 初始化内容显示的view
     */
    private void initContentView() {
        mContentLayout = new FastContentFrameLayout(mContext);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The 106 dp margin plus the 44 dp padding set below puts the content 150 dp from the top.
        // That 150 dp figure reappears in the dismiss-distance and background-fade formulas.
        contentParams.topMargin = Tools.dip2px(mContext, 106);
        mContentLayout.addView(mContentView, contentParams);
        mContentLayout.setmScrollFactor(this);
        mContentLayout.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mMainLayout.addView(mContentLayout, mainParams);
        mContentLayout.setPadding(0, Tools.dip2px(mContext, 44), 0, 0);
    }

    /**
     * 初始化蒙层布局
     */
    private void initGuideView() {
        guideView = (FrameLayout) DuerSDKImpl.getRes().inflate(mContext, R.layout.ui_robot_layout_miaokai_guide, null);
        FrameLayout.LayoutParams guideParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mMainLayout.addView(guideView, guideParams);
        guideView.setVisibility(GONE);
        guideImageView = (ImageView) guideView.findViewById(R.id.guide_img);
        guideAnimationDrawable = new GuideAnimationDrawable(DuerSDKImpl.getRes().getResources(mContext), Tools.dip2px(
                mContext, 30));
        guideImageView.setImageDrawable(guideAnimationDrawable);
    }

    /**
     * A non-empty text is shown in the bubble. An empty or null text hides the bubble layout with
     * INVISIBLE, so the cell keeps its height for the scroll math.
     */
    private void setChatText(String text) {
        mTxt = text;
        if (!TextUtils.isEmpty(text)) {
            mCellText.setText(text);
        } else {
            mChatCellLayout.setVisibility(INVISIBLE);
        }
    }

    /***
     * 获取状态栏的高度
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        if (mContext instanceof Activity) {
            Activity a = (Activity) mContext;
            // 获取状态栏高度
            Rect frame = new Rect();
            a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }

        return statusBarHeight;

    }

    /**
     * Gives the popup a fixed id and makes it fill the container, which must accept RelativeLayout
     * parameters.
     */
    public void addMiaoKaiWebView(ViewGroup container) {
        this.setId(R.id.miao_kai_web_id);
        RelativeLayout.LayoutParams menuLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(this, menuLayoutParam);
    }

    /**
     * Opens the popup with no visible slide. The zero-duration animation runs its formula at time
     * 1, so the content lands at scroll y = (mHeight + S) * 1 - mHeight = S, where S is the chat
     * cell height. For example, S = 318 puts the content 318 px up, covering the bubble area. If
     * the cell has not been laid out yet, S reads 0.
     */
    public void pressHistoryCardShow(ViewGroup vg) {
        AppLogger.d(this.getClass().getName(), "popupStart");
        setChatText("");// 不显示chatcell
        addMiaoKaiWebView(vg);
        setVisibility(View.VISIBLE);
        mMainLayout.setAlpha(0);
        mContentLayout.smoothScrollTo(0, 0);
        mContentScrollAnimation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float alpha = 1f * interpolatedTime;// 渐渐变中间的过程，现在之前是mHeight-当前距离
                float y = (mHeight + getScrollFactorValue()) * interpolatedTime - mHeight;
                mMainLayout.setAlpha(alpha);
                mContentLayout.smoothScrollTo(0, (int) y);
            }
        };
        mContentScrollAnimation.setDuration(0);
        mContentLayout.startAnimation(mContentScrollAnimation);
        // This path reports MENU_OPENED and viewDidAppear straight away. It does not wait for an
        // animation listener, as startUpAnimation does.
        if (mFastPopupMenuListener != null) {
            mFastPopupMenuListener.menuStatus(PopuMenuData.MenuStatus.MENU_OPENED);
        }
        mFastMenuHelper.viewDidAppear();
        mIsOpened = true;
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    /***
     * 显示弹窗
     */
    public void showAtLocation(ViewGroup vg, String text, boolean isPressed) {
        AppLogger.d(this.getClass().getName(), "popupStart");
        state = STATUS_IS_SHOW;
        setChatText(text);
        addMiaoKaiWebView(vg);
        startUpAnimation();
        int visibility = isPressed ? View.GONE : View.VISIBLE;
        setVisibility(visibility);
    }

    /**
     * With canAddView, the popup attaches to vg through pressHistoryCardShow and then locks
     * scrolling. Otherwise it must already be attached. It then forces every layer visible,
     * disables the frame and reruns the instant open without calling viewDidAppear.
     */
    public void showHideView(boolean canAddView, ViewGroup vg) {
        state = STATUS_IS_SHOW;
        setVisibility(View.VISIBLE);
        if (canAddView) {
            pressHistoryCardShow(vg);
            setNoScroller();
        } else {
            mMainLayout.setAlpha(1);
            mMainLayout.setVisibility(VISIBLE);
            mMainLayout.setEnabled(false);
            mTitleLayout.setVisibility(VISIBLE);
            mChatCellView.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(VISIBLE);
            mContentScrollAnimation = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    float alpha = 1f * interpolatedTime;// 渐渐变中间的过程，现在之前是mHeight-当前距离
                    float y = (mHeight + getScrollFactorValue()) * interpolatedTime - mHeight;
                    mMainLayout.setAlpha(alpha);
                    mContentLayout.smoothScrollTo(0, (int) y);
                }
            };
            mContentScrollAnimation.setDuration(0);
            mContentLayout.startAnimation(mContentScrollAnimation);
            if (mFastPopupMenuListener != null) {
                mFastPopupMenuListener.menuStatus(PopuMenuData.MenuStatus.MENU_OPENED);
            }
            mIsOpened = true;
        }
    }

    /**
     * Caches the heights on first use. A cached value of 0 or less is read again, because a view
     * measures 0 before layout. The same call fills mDismissDistance = mHeight / 2 - 150 dp; for
     * example, with mHeight = 1920 at 3x density this is 960 - 450 = 510.
     */
    @Override
    public int getScrollFactorValue() {
        if (mChatCellViewHeight <= 0) {
            mChatCellViewHeight = mChatCellView.getHeight();
        }
        if (mChatCellLayoutHeight <= 0) {
            mChatCellLayoutHeight = mChatCellLayout.getHeight();
        }
        if (mDismissDistance <= 0) {
            mDismissDistance = mHeight / 2 - Tools.dip2px(mContext, 150);
        }

        if (mTitleHeight <= 0) {
            mTitleHeight = Tools.dip2px(mContext, 44);
        }
        return mChatCellViewHeight;
    }

    @Override
    public int getmChatCellLayoutHeight() {
        return mChatCellLayoutHeight;
    }

    @Override
    public void scrollY(float scrollY) {
        if (mTitleLayout.getVisibility() == View.VISIBLE) {
            mTitleLayout.setVisibility(View.INVISIBLE);
        }
        if (mChatCellViewHeight <= 0) {
            mChatCellViewHeight = mChatCellView.getHeight();
        }
        if (mChatCellLayoutHeight <= 0) {
            mChatCellLayoutHeight = mChatCellLayout.getHeight();
        }

        if (scrollY >= 0) {
            mChatCellLayout.setAlpha(1 - Math.abs(scrollY) / mChatCellViewHeight);
        } else {
            if (scrollY < 0 && Math.abs(scrollY) <= mDismissDistance) {
                mChatCellLayout.setAlpha(1 - Math.abs(scrollY) / mDismissDistance);
            } else {
                mChatCellLayout.setAlpha(0);
            }
        }

        // Only a negative drag dims the backdrop. With mHeight = 1920 and 150 dp = 450, the
        // divisor is 1470, so scrollY = -735 gives (1 - 0.5) * 229 = 114. Drags past the divisor
        // clamp at 0.
        if (scrollY < 0) {
            mAlpha = (int) ((1 - Math.abs(scrollY) / (mHeight - Tools.dip2px(mContext, 150))) * 229);
            if (mAlpha < 0) {
                mAlpha = 0;
            }
            mMainLayout.setBackgroundColor(Color.argb(mAlpha, 0, 0, 0));
        }
    }

    @Override
    public void scrollEnd(float scrollY) {
        if (mChatCellViewHeight <= 0) {
            mChatCellViewHeight = mChatCellView.getHeight();
        }
        if (mChatCellLayoutHeight <= 0) {
            mChatCellLayoutHeight = mChatCellLayout.getHeight();
        }
        if (mDismissDistance <= 0) {
            mDismissDistance = mHeight / 2 - Tools.dip2px(mContext, 90) + mChatCellViewHeight;
            mDismissDistance = mHeight / 2 - Tools.dip2px(mContext, 150);
        }
        if (scrollY < 0 && Math.abs(scrollY) + mTitleHeight + mChatCellViewHeight >= mHeight / 3) {

            // Closing run: with operation 0, y grows from |scrollY| by mHeight - |scrollY| and
            // reaches mHeight. For example, with scrollY = -300, y runs from 300 to 1920 and the
            // content scrolls to -y.
            float y = mHeight - Math.abs(scrollY);
            startScrollAnimation(scrollY, y, 0, 1, STATUS_IS_CLOSE, true);// 内容向下滑动，所以正着放，数字往小滑动，文字显示慢慢缩小，页面颜色慢慢变亮
        } else if (scrollY < 0 && Math.abs(scrollY) + mTitleHeight + mChatCellViewHeight < mHeight / 3) {

            // Spring back: with operation 1, y = |scrollY| - |scrollY| * t, which falls to 0, so
            // the content returns to rest and the state stays SHOW.
            startScrollAnimation(scrollY, scrollY, 1, 1, STATUS_IS_SHOW, false);// 内容向上滑动到一定距离，所以反着放，数字往大滑动，文字显示慢慢变大
        } else if (scrollY > 0 && Math.abs(scrollY) >= mChatCellLayoutHeight
                && Math.abs(scrollY) < getScrollFactorValue()) {

            // A positive drag past the bubble layout height but short of the cell height finishes
            // the reveal. For example, with S = 318 and scrollY = 200, y runs 200 + 118 * t and
            // ends at 318 in SHOW_TITLE.
            float start = Math.abs(scrollY);
            float y = getScrollFactorValue() - Math.abs(scrollY);
            startScrollAnimation(start, y, 0, 0, STATUS_IS_SHOW_TITLE, false);
        } else if (scrollY > 0 && Math.abs(scrollY) < mChatCellLayoutHeight
                && Math.abs(scrollY) < getScrollFactorValue()) {

            // Dragged up less than the bubble height: springs back to 0 and ends in SHOW. A drag
            // of exactly 0, or one reaching the full cell height, starts no animation.
            float start = Math.abs(scrollY);

            startScrollAnimation(start, start, 1, 0, STATUS_IS_SHOW, false);
        }
    }

    /**
     * Runs after each scroll animation. It tells the content layout whether to hide or show its
     * title. CLOSE does nothing here, because that path has already gone through hidePopuView.
     */
    private void checkState() {
        switch (state) {
        case STATUS_IS_CLOSE:
            break;
        case STATUS_IS_SHOW:
            mContentLayout.setTitleHide();
            break;
        case STATUS_IS_SHOW_TITLE:
            mContentLayout.setTitleShow();
            break;
        default:
            break;
        }

    }

    /***
     * 关闭弹窗
     */
    public void hidePopuView(boolean hasAnimation) {
        if (!hasAnimation) {// 直接滑到底部隐藏
            if (state == STATUS_IS_SHOW || state == STATUS_IS_SHOW_TITLE) {
                // getScrollFactorValue is called here for its side effect of filling
                // mDismissDistance and the cached heights.
                if (mDismissDistance <= 0) {
                    getScrollFactorValue();
                }
                if (mTitleLayout.getVisibility() == View.VISIBLE) {
                    mTitleLayout.setVisibility(View.INVISIBLE);
                }
                float ey = mHeight;
                int sy = mContentLayout.getScrollExDistance();
                mContentLayout.smoothScrollTo(0, -(int) (ey - sy));// 又滑回来
                if (mFastPopupMenuListener != null) {
                    mFastPopupMenuListener.menuStatus(PopuMenuData.MenuStatus.MENU_HIDE);
                }
                state = STATUS_IS_CLOSE;
                setVisibility(GONE);
                mFastMenuHelper.viewDidDisappear();
                mIsOpened = false;
            }
        } else {
            hideViewWithAnimation();
        }
    }

    /**
     * Sends MENU_CLOSED once and drops the listener. Every later status or title report is then
     * skipped by the null checks.
     */
    public void releaseView() {
        if (mFastPopupMenuListener != null) {
            mFastPopupMenuListener.menuStatus(PopuMenuData.MenuStatus.MENU_CLOSED);
            mFastPopupMenuListener = null;
        }
    }

    /**
     * Detaches the popup only from the Activity's decor view. For a context that is not an
     * Activity it does nothing.
     */
    public void removeView() {
        if (mContext instanceof Activity) {
            Activity a = (Activity) mContext;
            ViewGroup vg = (ViewGroup) a.getWindow().getDecorView();
            vg.removeView(this);
        }
    }

    @Override
    public void scrollTop() {
        if (mTitleLayout.getVisibility() == View.INVISIBLE) {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void scrollStart() {
        if (mTitleLayout.getVisibility() == View.VISIBLE) {
            mTitleLayout.setVisibility(View.INVISIBLE);
        }
    }

    public FastMenuHelper getmFastMenuHelper() {
        return mFastMenuHelper;
    }

    public void setmFastMenuHelper(FastMenuHelper mFastMenuHelper) {
        this.mFastMenuHelper = mFastMenuHelper;
    }

    public void setFastPopupMenuListener(FastPopupMenuListener fastPopupMenuListener) {
        this.mFastPopupMenuListener = fastPopupMenuListener;
    }

    public void setTitleText(String title_type,String title, boolean isShowIcon) {
        mTitleTextView.setText(title);
        if (mFastPopupMenuListener != null) {
            mFastPopupMenuListener.titleChange(title_type,title, isShowIcon);
        }
    }

    public String getTxt() {
        return mTxt;
    }

    @Override
    public void onClick(View view) {
        if (view == mChatCellView || view == mMainLayout) {
            if (view == mChatCellView) {

            } else if (view == mMainLayout) {

            }
            mFastMenuHelper.clickCloseImage(view, this);
        } else if (view == mBackLayot) {
            mFastMenuHelper.clickBackLayout(view, this);
        } else if (view == mTitleLayout) {
            if (mTitleLayout.getVisibility() == View.INVISIBLE) {
                hidePopuView(true);
            }
        } else if (view == mLeftTextView) {
            mFastMenuHelper.clickLeftText(view, this);
        } else if (view == mRightImageView) {
            mFastMenuHelper.clickRightImage(view, this);
        } else if (view == mRightTextView) {
            mFastMenuHelper.clickRightText(view, this);
        }
    }

    public void setTitleShow() {
        mContentLayout.setTitleShow();
    }

    /**
     * The isEnabled check makes this run once: it shows the content title and then disables the
     * content layout.
     */
    public void setNoScroller() {
        if (mContentLayout.isEnabled()) {
            mContentLayout.setTitleShow();
            mContentLayout.setEnabled(false);
        }
    }

    public void setupBackText(String text) {
    }

    public void setupLeftText(String text) {
        mLeftTextView.setText(text);
    }

    public void setupRightText(String text) {
        mRightTextView.setText(text);
    }

    public void showLeftText(boolean show) {
        setViewVisibility(mLeftTextView, show);
    }

    public void showRightText(boolean show) {
        setViewVisibility(mRightTextView, show);
    }

    public void showBackText(boolean show) {
        setViewVisibility(mBackLayot, show);
    }

    public void showRightImage(boolean show) {
        setViewVisibility(mRightImageView, show);
    }

    public ViewGroup getContentLayout() {
        return mContentLayout;
    }

    /**
     * Exists only as a public status set. Nothing in this class reads it.
     */
    public static enum PopuMenuStatus {
        STATUS_NONE, STATUS_OPEN, STATUS_CLOSE, PopuMenuStatus, STATUS_HIDE
    }

    /**
     * Static, so it holds no reference to the outer view. It copies the views, heights, alpha and
     * dismiss distance once, when startScrollAnimation first builds it. The instance is then
     * reused, so later changes to the outer fields do not reach it.
     */
    private static class EndAnimation extends Animation {

        public EndAnimation(View mainLayout, View chatCellLayout, FastContentFrameLayout contentLayout,
                int chatCellViewHeight, int alpha, float height, float dismissDistance) {
            this.mMainLayout = mainLayout;
            this.mChatCellLayout = chatCellLayout;
            this.mContentLayout = contentLayout;
            this.mChatCellViewHeight = chatCellViewHeight;
            this.mAlpha = alpha;
            this.mHeight = height;
            this.mDismissDistance = dismissDistance;
        }

        View mMainLayout;
        View mChatCellLayout;
        FastContentFrameLayout mContentLayout;
        int mChatCellViewHeight;
        int mAlpha;
        float mHeight;
        float mDismissDistance;

        public static class AnimationParams {
            /**
             * Only absolute values are used. startY is where y begins, and endY is the distance
             * added or removed over the full run.
             */
            float startY;
            float endY;
            /*0表示加的动画效果 1表示减的动画效果*/
            int operation;
            /*0表示正向滚动 其他表示反向滚动*/
            int scrollDirection;

            boolean isAlphaAnimation;
        }

        private AnimationParams mParams;

        public AnimationParams getParams(){
            return mParams;
        }

        public void setParams(AnimationParams mParams){
            this.mParams = mParams;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Clamps the time so an overshooting interpolator cannot scroll past the target.
            if (interpolatedTime > 1) {
                interpolatedTime = 1;
            }
            float y;
            if (mParams.operation == 0) {
                y = Math.abs(mParams.startY) + Math.abs(mParams.endY) * interpolatedTime;
            } else {
                y = Math.abs(mParams.startY) - Math.abs(mParams.endY) * interpolatedTime;
            }
            // Set only on the closing run. The backdrop darkness then follows y over mHeight, and
            // this writes the animation's own mAlpha copy, not the outer field.
            if(mParams.isAlphaAnimation){
                mAlpha = (int) ((1 - Math.abs(y) / mHeight) * 229);
                mMainLayout.setBackgroundColor(Color.argb(mAlpha, 0, 0, 0));
            }
            // Direction 0 scrolls to +y and fades the bubble by the cell height. Any other value
            // scrolls to -y and fades it by the dismiss distance, which matches the two branches
            // of scrollY.
            if (mParams.scrollDirection == 0) {
                mContentLayout.smoothScrollTo(0, (int) y);
                mChatCellLayout.setAlpha(1 - Math.abs(y) / mChatCellViewHeight);
            } else {
                mContentLayout.smoothScrollTo(0, -(int) y);
                mChatCellLayout.setAlpha(1 - Math.abs(y) / mDismissDistance);
            }
        }
    };

    /**
     * In SHOW or SHOW_TITLE, it plays a 500 ms slide in which y = mHeight * t - sy. The content
     * scrolls to -y, from sy down to -(mHeight - sy). In any other state it finishes the close at
     * once: it reports MENU_CLOSED, calls viewDidDisappear, clears mIsOpened and goes GONE.
     */
    private void hideViewWithAnimation() {
        if (state == STATUS_IS_SHOW || state == STATUS_IS_SHOW_TITLE) {
            if (mDismissDistance <= 0) {
                getScrollFactorValue();
            }
            if (mTitleLayout.getVisibility() == View.VISIBLE) {
                mTitleLayout.setVisibility(View.INVISIBLE);
            }
            final float ey = mHeight;
            final int sy = mContentLayout.getScrollExDistance();
            Animation closeAnimation = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime > 1) {
                        interpolatedTime = 1;
                    }
                    float y = ey * interpolatedTime - sy;
                    mAlpha = (int) ((1 - Math.abs(y) / mHeight) * 229);
                    mMainLayout.setBackgroundColor(Color.argb(mAlpha, 0, 0, 0));
                    mChatCellLayout.setAlpha(1 - Math.abs(y) / mDismissDistance);
                    mContentLayout.smoothScrollTo(0, -(int) y);// 又滑回来
                }
            };
            closeAnimation.setDuration(500);
            closeAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    AppLogger.d(this.getClass().getName(), "popupWindow,viewWillDisappear");
                    // STATUS_IS_ANIMATION makes hidePopuView(false) ignore calls while the slide
                    // runs.
                    state = STATUS_IS_ANIMATION;
                    mFastMenuHelper.viewWillDisappear();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Setting CLOSE before the recursive call sends that call to the finishing
                    // branch, which leaves mIsOpened false and the view GONE.
                    state = STATUS_IS_CLOSE;
                    mMainLayout.setAlpha(0);
                    mIsOpened = true;
                    hideViewWithAnimation();
                }
            });
            mContentLayout.startAnimation(closeAnimation);

        } else {
            if (mFastPopupMenuListener != null) {
                mFastPopupMenuListener.menuStatus(PopuMenuData.MenuStatus.MENU_CLOSED);
            }
            mFastMenuHelper.viewDidDisappear();
            mIsOpened = false;//状态是撤销，motioneven无效
            setVisibility(GONE);
        }
    }

    EndAnimation endAnimation;


    /**
     * A single EndAnimation is reused. Its parameters are overwritten and its listener replaced on
     * each call, and every run lasts 300 ms.
     */
    private synchronized void startScrollAnimation(float startY, float endY, int operation, int scrollDirection,
            final int status, final boolean isAlphaAnimation) {
        state = status;
        EndAnimation.AnimationParams params;
        if (null==endAnimation){
            endAnimation = new EndAnimation(mMainLayout,mChatCellLayout,mContentLayout,mChatCellViewHeight,mAlpha,mHeight,mDismissDistance);
            params = new EndAnimation.AnimationParams();
            endAnimation.setParams(params);
        }else{
            params = endAnimation.getParams();
            if(null==params){
                params = new EndAnimation.AnimationParams();
            }
        }
        params.endY = endY;
        params.startY = startY;
        params.operation = operation;
        params.scrollDirection = scrollDirection;
        params.isAlphaAnimation = isAlphaAnimation;

        endAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Only the closing run of scrollEnd warns the helper before disappearing. The
                // spring-back and title runs do not.
                if (state == STATUS_IS_CLOSE) {
                    mFastMenuHelper.viewWillDisappear();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mIsOpened = true;//状态是打开
                // A close that started from a drag ends here. hidePopuView(true) finds state CLOSE
                // and finishes through the final branch of hideViewWithAnimation, with no second
                // slide.
                if (state == STATUS_IS_CLOSE) {
                    hidePopuView(true);
                }
                checkState();
            }

        });
        endAnimation.setDuration(300);
        mContentLayout.startAnimation(endAnimation);
    }

    public String getmUrl() {
        return mUrl;
    }

    /**
     * The URL is also copied into the content layout's field whenever that layout exists.
     */
    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
        if (mContentLayout != null) {
            mContentLayout.mUrl = mUrl;
        }
    }

    /***
     * 显示动画
     */
    public void startUpAnimation() {
        setVisibility(View.VISIBLE);
        mMainLayout.setAlpha(0);
        // The listener is attached after startAnimation; its callbacks still arrive because the
        // animation only begins on the next drawn frame.
        mContentLayout.smoothScrollTo(0, -(int) mHeight);//先放到下面去，否则动画不生效
        mContentScrollAnimation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float alpha = 1f * interpolatedTime;// 渐渐变中间的过程，现在之前是mHeight-当前距离
                // y runs from -mHeight at t = 0 to 0 at t = 1, and the frame's alpha rises from 0
                // to 1 over the same 500 ms.
                float y = mHeight * interpolatedTime - mHeight;
                mMainLayout.setAlpha(alpha);
                mContentLayout.smoothScrollTo(0, (int) y);
            }
        };
        mContentScrollAnimation.setDuration(500);
        mContentLayout.startAnimation(mContentScrollAnimation);
        mContentScrollAnimation.setAnimationListener(openAnimation);
    }

    /**
     * Shared by every startUpAnimation run. Only its end callback sets mIsOpened, so touches stay
     * blocked until the slide-in completes.
     */
    private Animation.AnimationListener openAnimation = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            AppLogger.d(this.getClass().getName(), "popupWindow,viewWillAppear");
            mFastMenuHelper.viewWillAppear();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            AppLogger.d(this.getClass().getName(), "popupWindow,viewDidAppear");
            if (mFastPopupMenuListener != null) {
                mFastPopupMenuListener.menuStatus(PopuMenuData.MenuStatus.MENU_OPENED);
            }
            mFastMenuHelper.viewDidAppear();
            mIsOpened = true;//状态是开的，motionevent有效
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Starts only the drawable's own animation. It neither shows the overlay nor fades it in.
     */
    public void startGuideViewAnimation() {
        if (guideAnimationDrawable != null) {
            guideAnimationDrawable.startAnimation();
        }
    }

    /**
     * Builds the overlay if it is missing, then fades it to 0.8 over 200 ms by setting the view's
     * alpha property. The overlay therefore stays at 0.8 after the run. Tapping it stops the
     * drawable and removes it with GONE.
     */
    public void showGuideView() {
        if (guideView == null) initGuideView();
        if (guideView.getVisibility() != VISIBLE) guideView.setVisibility(VISIBLE);

        Animation showGuideAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float alpha = 0.8f * interpolatedTime;
                guideView.setAlpha(alpha);
            }
        };
        showGuideAnim.setDuration(200);
        showGuideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        guideView.startAnimation(showGuideAnim);
        guideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.clearAnimation();
                guideAnimationDrawable.stopAnimation();
                guideView.setVisibility(GONE);
            }
        });
    }

    /**
     * True only while the overlay is VISIBLE, which is when hideGuideView would change something.
     */
    public boolean isNeedHideGuide() {
        return guideView != null && guideView.getVisibility() == VISIBLE;
    }

    public void hideGuideView() {
        if (guideView != null && guideView.getVisibility() != GONE) {
            guideView.clearAnimation();
            if (guideAnimationDrawable != null) guideAnimationDrawable.stopAnimation();
            guideView.setVisibility(GONE);
        }
    }

    /**
     * Checks only this view's own visibility. A popup attached by showAtLocation with isPressed
     * reports false.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

}
