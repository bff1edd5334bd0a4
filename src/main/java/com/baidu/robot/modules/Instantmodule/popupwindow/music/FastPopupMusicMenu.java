/*
 * Builds a full-window overlay that is attached to an activity's decor view. From back to front it
 * stacks a dimmed background, a chat cell cover, a scrollable content frame holding a view
 * supplied by FastMenuHelper, a title bar and a close icon. The constructor takes the content
 * view, view data and type from the helper and builds these layers. pressHistoryCardShow or
 * showHideView then shows the overlay and jumps the content into place, and hidePopuView scrolls
 * it away and hides it. The content frame receives this object as its ScrollFactor, and those
 * callbacks fade the cell text and background and swap the title bar with the close icon.
 * Title-bar clicks go to the helper, and status changes go to the optional FastPopupMenuListener.
 */
package com.baidu.robot.modules.Instantmodule.popupwindow.music;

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
import com.baidu.robot.modules.Instantmodule.popupwindow.data.PopuMenuData.MenuStatus;
import com.baidu.robot.modules.Instantmodule.popupwindow.views.FastContentFrameLayout;
import com.baidu.robot.modules.Instantmodule.popupwindow.views.ScrollFactor;

public class FastPopupMusicMenu extends RelativeLayout implements ScrollFactor, View.OnClickListener {

    private Context mContext;
    /**聊天语音播放封面*/
    private RelativeLayout mChatCellView;
    /**聊天语音播放内容简介*/
    private RelativeLayout mChatCellLayout;
    /**聊天语音播放具体文字*/
    private TextView mCellText;
    /**本界面的最外层布局*/
    private FrameLayout mMainLayout;
    /**标题布局*/
    private FrameLayout mTitleLayout;
    /**内容布局*/
    private FastContentFrameLayout mContentLayout;
    /**标题中的返回按钮*/
    private RelativeLayout mBackLayot;
    /**标题左侧的文字*/
    private TextView mLeftTextView;
    /**标题上的文字*/
    private TextView mTitleTextView;
    /**标题上的右侧文字*/
    private TextView mRightTextView;
    /** 关闭按钮 */
    private ImageView mCloseImage;
    //标题右侧的图片
    private RelativeLayout mRightImageView;
    //标题右侧分享图片
    private ImageView mRightShareImg;
    /**核心内容部分逻辑层*/
    private FastMenuHelper mFastMenuHelper;
    /** 显示指定的内容 */
    private FastViewType mFastViewType;
    /** 每个页面传递的参数集合类 */
    private FastViewData mFastViewData;
    /** 子页面内容的view */
    private View mContentView;

    /**全局状态*/
    private int state = 0;

    /**屏幕高度 */
    private float mHeight;

    /** 聊天语音播放布局内容高度 */
    private int mChatCellLayoutHeight;

    /** 聊天语音播放布局高度 */
    private int mChatCellViewHeight;

    /** 标题高度 */
    private int mTitleHeight;

    /** 顶部布局的高度 */
    private int mTopLayoutHeight;

    /** 页面关闭距离 */
    private float mDismissDistance;

    /**整个popuwindows的监听，可以用于监听状态*/
    private FastPopupMenuListener mFastPopupMenuListener;

    /**本类动画层*/
    private Animation mContentScrollAnimation;

    // 菜单显示状态
    private static final int STATUS_IS_SHOW = 0;
    /**
     * The field state starts at 0, which equals STATUS_IS_SHOW, so hidePopuView acts even before
     * any show call. Only hidePopuView sets STATUS_IS_CLOSE, and while state holds that value
     * further hidePopuView calls do nothing.
     */
    private static final int STATUS_IS_CLOSE = 1;
    private static final int STATUS_IS_SHOW_TITLE = 2;
    // 菜单是否已打开，未打开时不响应触摸
    private boolean mIsOpened = false;
    // 菜单显示动画标识符
    private boolean mIsOnTouchTwice;

    /**主页面的灰色背景透明度*/
    private int mAlpha;

    /**聊天语音播放的内容*/
    private String mTxt;

    /**
     * A null helper leaves every view field null and adds no child, so this object is then an
     * empty RelativeLayout.
     */
    public FastPopupMusicMenu(Context context, FastMenuHelper fastMenuHelper, int height) {
        super(context);
        if(fastMenuHelper != null){
            this.mFastMenuHelper = fastMenuHelper;
            // An existing parent menu on the helper is kept; this menu registers itself only when
            // none is set.
            if(mFastMenuHelper.getParentMenu() == null){
                mFastMenuHelper.setParentMenu(this);
            }

            this.mContext = context;
            // The height is the reference distance for the scroll-in and scroll-out offsets and
            // for the background fade in scrollY.
            this.mHeight = height;
            // The content view must exist before init runs, because initContentView adds it to the
            // content frame.
            this.mContentView = fastMenuHelper.createContentView();
            this.mFastViewData = fastMenuHelper.createViewData();
            this.mFastViewType = fastMenuHelper.getViewType();

            init();
            // 把主布局添加到RelativeLayout
            addView(mMainLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * The call order fixes both the drawing order and the dependencies. initMainLayout must come
     * first because every other step adds to mMainLayout. FrameLayout draws later children on top,
     * so the cell is at the back, then the content frame, then the title bar, with the close icon
     * in front.
     */
    private void init(){
        initMainLayout();
        initChatCellView();
        initContentView();
        initTitleLayout();
        initCloseImageView();
    }

    /**
     * 初始化主布局
     */
    private void initMainLayout() {
        mMainLayout = new FrameLayout(mContext) {

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // Returning false before a show method sets mIsOpened drops the whole gesture, so
                // neither the content nor any click listener sees it.
                if (!mIsOpened) {
                    return false;
                }

                return super.dispatchTouchEvent(ev);
            }
        };
        // A value of 229 out of 255 is about 90% opaque black. scrollY scales the fade down from
        // this same value.
        mAlpha = 229;
        mMainLayout.setBackgroundColor(Color.argb(mAlpha, 0, 0, 0));
        // onClick does nothing for the background. The listener makes the dim area clickable, so
        // taps on it are consumed instead of reaching views underneath.
        mMainLayout.setOnClickListener(this);
    }

    /**
     * 根据变量设置view是否显示
     * @param isShow boolean true: view显示
     */
    private void setViewVisibility(View view, boolean isShow){
        // Hidden views become INVISIBLE, not GONE, so they keep their space in the title bar.
        view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void initTitleLayout() {
        mTitleLayout = new FrameLayout(mContext);
        View view = DuerSDKImpl.getRes().inflate(mContext, R.layout.robot_fast_title_layout, null);

        // The title bar is 44dp tall. The chat cell's top margin and the content frame's top
        // padding use the same 44dp, so all three must change together.
        mTitleHeight = Tools.dip2px(mContext, 44);
        mTitleLayout.addView(view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mTitleHeight);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        mMainLayout.addView(mTitleLayout, params);
        // The title starts hidden. The show methods make it visible, and the scroll callbacks swap
        // it with the close icon.
        mTitleLayout.setVisibility(View.INVISIBLE);
        mBackLayot = (RelativeLayout)view.findViewById(R.id.action_bar_back);
        mBackLayot.setOnClickListener(this);
        mTitleTextView = (TextView)view.findViewById(R.id.action_bar_title);
        mTitleLayout.setOnClickListener(this);

        mLeftTextView = (TextView)view.findViewById(R.id.id_left_text);
        mRightTextView = (TextView)view.findViewById(R.id.txt_action_bar_right);
        mRightShareImg = (ImageView)view.findViewById(R.id.action_bar_right);
        // The share icon is GONE when the SDK share service reports it is unavailable, so the
        // right side lays out without it.
        if(!DuerSDKImpl.getShare().isAvailable()){
            mRightShareImg.setVisibility(View.GONE);
        }
        mRightImageView = (RelativeLayout)view.findViewById(R.id.right_layout);

        mRightImageView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mLeftTextView.setOnClickListener(this);
    }

    /**
     * 聊天语音播放模块的布局，包含语音播放的套和里面的内容
     */
    private void initChatCellView() {

        mChatCellView = (RelativeLayout) DuerSDKImpl.getRes().inflate(mContext, R.layout.fast_title_cell_layout, null);
        mCellText = (TextView)mChatCellView.findViewById(R.id.id_text_content);

        // 设置聊天View的layout
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, Tools.dip2px(mContext, 106));
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.topMargin = Tools.dip2px(mContext, 44);
        mMainLayout.addView(mChatCellView, params);
        mChatCellView.setOnClickListener(this);
        mChatCellLayout = (RelativeLayout)mChatCellView.findViewById(R.id.id_text_content_layout);
    }

    private void initContentView(){

        mContentLayout = new FastContentFrameLayout(mContext);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentParams.topMargin = Tools.dip2px(mContext, 106);
        mContentLayout.addView(mContentView, contentParams);
        // This menu is registered as the frame's ScrollFactor, which is how scrollY, scrollTop,
        // scrollStart and getScrollFactorValue are reached.
        mContentLayout.setmScrollFactor(this);
        mContentLayout.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mMainLayout.addView(mContentLayout, params);
        mContentLayout.setPadding(0, Tools.dip2px(mContext, 44), 0, 0);
    }

    /**
     * 初始化关闭按钮
     */
    private void initCloseImageView(){
        // add close button;
        mCloseImage = new ImageView(mContext);
        mCloseImage.setImageResource(R.drawable.robot_fast_menu_close_icon);
        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageViewParams.bottomMargin = Tools.dip2px(mContext, 20);
        imageViewParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mMainLayout.addView(mCloseImage, imageViewParams);
        mCloseImage.setOnClickListener(this);
    }

    /**
     * An empty or null text leaves the old text in mCellText and hides the cell's text block
     * instead. A later non-empty text sets the text but does not make the block visible again.
     */
    private void setChatText(String txt){
        mTxt = txt;
        if(!TextUtils.isEmpty(txt)){
            mCellText.setText(txt);
        }else {
            mChatCellLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取状态栏的高度
     */
    private int getStatusBarHeight() {
        // The status bar height is taken as the top of the window's visible display frame. A
        // context that is not an Activity gives 0.
        int statusBarHeight = 0;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            Rect frame = new Rect();
            // 可视窗口 View
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // 获取到状态栏的高度
            statusBarHeight = frame.top;
        }
        return statusBarHeight;
    }

    /**
     * The view is attached below the status bar and opened in one step; nothing happens when the
     * context is not an Activity. It must not already have a parent, because ViewGroup.addView
     * throws IllegalStateException in that case.
     */
    public void pressHistoryCardShow() {
        AppLogger.d(this.getClass().getName(), "popupStart");
        // Passing an empty text hides the cell's text block through setChatText.
        setChatText("");
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            params.topMargin = getStatusBarHeight();
            rootView.addView(FastPopupMusicMenu.this, params);
            setVisibility(View.VISIBLE);

            // Alpha starts at 0 so the layers do not flash at full opacity before the animation's
            // first frame.
            mMainLayout.setAlpha(0.0f);

            mContentLayout.smoothScrollTo(0, 0);
            mContentScrollAnimation = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {

                    float alpha = 0 + interpolatedTime * (1.0f);
                    // value = t*(mHeight + S) - mHeight, where S is the chat cell height. With
                    // mHeight 1920 and S 318, t=0 gives -1920 (content pushed a full screen down),
                    // t=0.5 gives -801 and t=1 gives 318. Calling getScrollFactorValue also fills
                    // the cached heights.
                    float value = 0 + interpolatedTime * (mHeight + getScrollFactorValue()) - mHeight;
                    mMainLayout.setAlpha(alpha);
                    mContentLayout.smoothScrollTo(0, (int) value);
                }
            };
            // With a duration of 0 the animation goes straight to its end frame: full alpha, and a
            // scroll equal to the chat cell height.
            mContentScrollAnimation.setDuration(0);
            mContentLayout.startAnimation(mContentScrollAnimation);

            if (mFastPopupMenuListener != null) {
                // 通知菜单状态
                mFastPopupMenuListener.menuStatus(MenuStatus.MENU_OPENED);
            }

            // The helper is told the content is now visible. Only this attach path calls
            // viewDidAppear.
            mFastMenuHelper.viewDidAppear();

            mIsOpened = true;
            mIsOnTouchTwice = false;
            mTitleLayout.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE keeps the close icon hidden, because scrollY and
            // scrollStart only re-show it from INVISIBLE.
            mCloseImage.setVisibility(View.GONE);
        }
    }

    /**
     * With isNeedAddView the view is attached and opened through pressHistoryCardShow, then
     * scrolling is locked. Otherwise the view must already be attached; its layers are made
     * visible with the chat cell GONE, and the same zero-length scroll-in runs.
     */
    public void showHideView(boolean isNeedAddView) {
        state = STATUS_IS_SHOW;
        setVisibility(View.VISIBLE);
        if (isNeedAddView) {
            pressHistoryCardShow();
            setNoScroller();
            return;
        }

        mMainLayout.setAlpha(1.0f);
        mMainLayout.setVisibility(View.VISIBLE);
        // When disabled, the background no longer fires its click listener.
        mMainLayout.setEnabled(false);

        mTitleLayout.setVisibility(View.VISIBLE);

        mChatCellView.setVisibility(View.GONE);
        mCloseImage.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);

        // Scrolling is locked before the scroll-in runs, so the frame is already disabled with its
        // title shown.
        setNoScroller();

        mContentScrollAnimation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                float alpha = 0 + interpolatedTime * (1.0f);

                float value = 0 + interpolatedTime * (mHeight + getScrollFactorValue()) - mHeight;
                mMainLayout.setAlpha(alpha);

                mContentLayout.smoothScrollTo(0, (int) value);
            }
        };
        mContentScrollAnimation.setDuration(0);
        mContentLayout.startAnimation(mContentScrollAnimation);
        if (mFastPopupMenuListener != null) {
            // 通知菜单状态
            mFastPopupMenuListener.menuStatus(MenuStatus.MENU_OPENED);
        }
        // Touches are accepted again, but this path does not call viewDidAppear on the helper.
        mIsOpened = true;

    }

    /**
     * Besides returning the chat cell height, this fills caches for sizes only known after layout.
     * Each cache is filled only while it is 0 or less, so a call before layout returns 0 and the
     * next call tries again. mDismissDistance is half the height minus 150dp; with a height of
     * 1920 at 3x density, that is 960 - 450 = 510.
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
    /**popuwindows滑动中*/
    @Override
    public void scrollY(float y) {
        if(mTitleLayout.getVisibility() == View.VISIBLE){
            mTitleLayout.setVisibility(View.INVISIBLE);
        }
        if(mCloseImage.getVisibility() == View.INVISIBLE){
            mCloseImage.setVisibility(View.VISIBLE);
        }

        if (mChatCellViewHeight <= 0) {
            mChatCellViewHeight = mChatCellView.getHeight();
        }
        if (mChatCellLayoutHeight <= 0) {
            mChatCellLayoutHeight = mChatCellLayout.getHeight();
        }
        if (y >= 0) {
            mChatCellLayout.setAlpha(1 - (Math.abs(y)/mChatCellViewHeight));
        } else if (y < 0 && Math.abs(y) <= mDismissDistance) {
            mChatCellLayout.setAlpha(1 - (Math.abs(y)/mDismissDistance));
        } else {
            mChatCellLayout.setAlpha(0f);
        }
        if (y < 0) {
            mAlpha = (int) ((1 - (Math.abs(y)/(mHeight - Tools.dip2px(mContext, 150)))) * 229);
            // The alpha is clamped at 0 once |y| passes the height minus 150dp, because Color.argb
            // needs a value from 0 to 255.
            if(mAlpha < 0){
                mAlpha = 0;
            }
            mMainLayout.setBackgroundColor(Color.argb(mAlpha, 0, 0, 0));
        }
    }

    /**popuwindows结束滑动*/
    @Override
    public void scrollEnd(float y) {
    }

    /**判断是否显示标题，如果隐藏设置隐藏，否则就显示*/
    private void checkState() {

        switch (state) {
            case STATUS_IS_SHOW:
                mContentLayout.setTitleHide();
                break;

            case STATUS_IS_CLOSE:

                break;

            case STATUS_IS_SHOW_TITLE:
                mContentLayout.setTitleShow();
                break;
        }
    }

    /**
     * The call is ignored unless state is a shown state. Afterwards state is STATUS_IS_CLOSE, so
     * repeated calls are no-ops until showHideView runs again.
     */
    public void hidePopuView(boolean isAnimation) {
        if (state == STATUS_IS_SHOW || state == STATUS_IS_SHOW_TITLE) {
            if (mDismissDistance <= 0) {
                // The cached heights and dismiss distance are filled first if layout had not yet
                // happened when the menu opened.
                getScrollFactorValue();
            }
            if(mTitleLayout.getVisibility() == View.VISIBLE){
                mTitleLayout.setVisibility(View.INVISIBLE);
            }
            float startY = mHeight;
            int y = mContentLayout.getScrollExDistance();
            // The frame scrolls to -(mHeight - getScrollExDistance()); with a height of 1920 and a
            // distance of 300, that is -1620, moving the content down and out.
            mContentLayout.smoothScrollTo(0, -(int) (startY - y));
            if (mFastPopupMenuListener != null) {
                // 通知菜单状态,隐藏菜单窗口
                mFastPopupMenuListener.menuStatus(MenuStatus.MENU_HIDE);
            }
            state = STATUS_IS_CLOSE;
            // The view is only hidden and stays attached to the decor view; removeView detaches
            // it.
            setVisibility(View.GONE);
            mFastMenuHelper.viewDidDisappear();

            // Touches are blocked again by the main layout's dispatchTouchEvent until a show
            // method runs.
            mIsOpened = false;
            mIsOnTouchTwice = false;
        }
    }

    /**
     * 释放掉popuwindow的监听
     */
    public void releaseView() {
        if (mFastPopupMenuListener != null) {
            mFastPopupMenuListener
                    .menuStatus(MenuStatus.MENU_CLOSED);
            mFastPopupMenuListener = null;
        }
    }

    /**
     * When the context is not an Activity, nothing is detached.
     */
    public void removeView() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            rootView.removeView(this);
        }
    }

    /**popuwindows到达最顶部*/
    @Override
    public void scrollTop() {
        if(mTitleLayout.getVisibility() == View.INVISIBLE){
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        if(mCloseImage.getVisibility() == View.VISIBLE){
            mCloseImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void scrollStart() {
        if(mTitleLayout.getVisibility() == View.VISIBLE){
            mTitleLayout.setVisibility(View.INVISIBLE);
        }
        if(mCloseImage.getVisibility() == View.INVISIBLE){
            mCloseImage.setVisibility(View.VISIBLE);
        }
    }

    public FastMenuHelper getmFastMenuHelper() {
        return mFastMenuHelper;
    }

    public void setmFastMenuHelper(FastMenuHelper mFastMenuHelper) {
        this.mFastMenuHelper = mFastMenuHelper;
    }

    public void setFastPopupMenuListener(FastPopupMenuListener mFastPopupMenuListener) {
        this.mFastPopupMenuListener = mFastPopupMenuListener;
    }

    /**
     * msgId is used only for the listener; the visible title shows just the text.
     */
    public void setTitleText(String msgId, String text, boolean isRefreshIcon){
        mTitleTextView.setText(text);
        if(mFastPopupMenuListener != null){
            mFastPopupMenuListener.titleChange(msgId, text, isRefreshIcon);
        }
    }

    public void setMusicStatus(boolean isPlay){
        if(mFastPopupMenuListener != null){
            mFastPopupMenuListener.musicStatusChange(isPlay);
        }
    }

    public String getTxt(){
        return mTxt;
    }

    @Override
    public void onClick(View view) {
        if(view == mCloseImage || view == mChatCellView || view == mMainLayout){
            // 关闭按钮、封面和背景的点击不做处理
        } else if(view == mBackLayot){
            mFastMenuHelper.clickBackLayout(view, this);
        } else if(view == mTitleLayout){
            if(mTitleLayout.getVisibility() == View.INVISIBLE){
                hidePopuView(true);
            }
        } else if(view == mLeftTextView){
            mFastMenuHelper.clickLeftText(view, this);
        } else if(view == mRightImageView){
            mFastMenuHelper.clickRightImage(view, this);
        } else if(view == mRightTextView){
            mFastMenuHelper.clickRightText(view, this);
        }
    }

    public void setTitleShow(){
        mContentLayout.setTitleShow();
    }

    /**
     * The isEnabled check makes this run once. This class never re-enables the content frame, so
     * the lock lasts.
     */
    public void setNoScroller(){
        if(mContentLayout.isEnabled()){
            mContentLayout.setTitleShow();
            mContentLayout.setEnabled(false);
        }
    }

    public void setupBackText(String backText){
    }

    public void setupLeftText(String leftText){
        mLeftTextView.setText(leftText);
    }

    public void setupRightText(String rightText){
        mRightTextView.setText(rightText);
    }

    public void showLeftText(boolean isShow){
        setViewVisibility(mLeftTextView, isShow);
    }

    public void showRightText(boolean isShow){
        setViewVisibility(mRightTextView, isShow);
    }

    public void showBackText(boolean isShow){
        setViewVisibility(mBackLayot, isShow);
    }

    public void showRightImage(boolean isShow){
        setViewVisibility(mRightImageView, isShow);
    }

    /**
     * The content frame is returned as a plain ViewGroup.
     */
    public ViewGroup getContentLayout(){
        return mContentLayout;
    }
}
