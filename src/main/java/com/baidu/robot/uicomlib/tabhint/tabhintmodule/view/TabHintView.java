/*
 * Shows a horizontal strip of tab cells above a ViewPager, where each tab owns a contiguous run of
 * pages and a colored bar marks the selected tab. A TabHintBaseAdapter supplies each tab's view,
 * width, padding, page count and page views. initTabList turns these into TabItemInfo records with
 * pixel offsets and page ranges, and pageMapCell maps every page index back to its tab. Tab clicks
 * and page swipes both end in setTabPosInternal, which restyles the cells, scrolls the strip and
 * moves the bar. Requests from outside are posted to a Handler. The add, remove and reload methods
 * read the lists and adapter that setAdapter fills, so setAdapter must run first.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带Tab提示的ViewPager View
 */

public class TabHintView extends RelativeLayout {

    private RelativeLayout mRootLayout;       //本View的根布局，见R.layout.layout_tab_viewpager
    private ViewPager mPagerContainer;        //ViewPager主要用以放置内容Page
    /**
     * Row of page-indicator dots built by createDotLayout, with one ImageView child per dot.
     */
    private LinearLayout mDotLayout;
    /**
     * tab布局父容器
     */
    private HorizontalScrollView mTabHorizParent; //Tab集合的父容器  ，父容器为ScrolllView，平移Tab的父容器，已达到ViewPager联动
    /**
     * tab存储结构
     */
    private LinearLayout mTabContainer;  //Tab集合的容器

    private ImageView mTabBottomView;    //Tab下面蓝色标示背景
    /**
     * Solid bitmap from makeRect, set as the bar's background so the drawable fills the bar at
     * whatever width it is given.
     */
    private Bitmap tabBottomBmp;         //绘制蓝颜色
    /**
     * Decoded once in initView and shared by every dot view that createDotLayout builds.
     */
    private Bitmap dotSelectedBmp;
    private Bitmap dotUnselectedBmp;
    /**
     * Bounds handed to mTabBottomView.layout. Top and bottom come from initBottomViewFirstPos,
     * left and right from the selected cell in setTabPosInternal. onLayout applies them again on
     * each layout pass.
     */
    private Rect tabBottomRect;          //计算Tab 蓝色标示的矩形 左 上 右 下
    private int tabBottomViewH;          //Tab 蓝色标示高度
    /**
     * -1 means no tab has been selected yet, and setTabPosInternal handles that case on its own.
     */
    private int curTabIndex = -1;
    private TabHintBaseAdapter mTabAdapter;      //Tab 数据管理 Adapter
    /**
     * Target x read by the TAB_SMOOTH_SCROLL case when the message is handled; setTabPosInternal
     * sets it just before sending that message.
     */
    private int scrollX = 0;             //标记Tab Scroll X移动值
    private static final int TAB_SMOOTH_SCROLL = 0; //设定Tab Scroll，通过 Message
    private static final int TAB_SET_POSITION = 1;

    /**
     * Both codes attach the pager adapter again. RESET follows a tab added or removed at the
     * front, where every page index shifts. RELOAD follows a change to the last tab's page count.
     */
    private static final int TAB_RESET_FIRST_POS = 2;
    private static final int TAB_RELOAD_PAGE = 3;
    /**
     * Recreated by each setAdapter call; its getCount is totalPageNum.
     */
    private PagerAdapter mPagerAdapter;
    /**
     * tab数据结构
     */
    private List<TabItemInfo> mTabCellList; //tab数据结构
    /**
     * Entry i holds the index of the tab that owns page i, so its size matches totalPageNum.
     * Example: tabs with 2 and 3 pages give [0, 0, 1, 1, 1].
     */
    private List<Integer> pageMapCell = new ArrayList<Integer>();

    /**
     * Tab数据结构
     */
    class TabItemInfo {
        private boolean isDeletable;//是否支持删除
        private View view;
        /**
         * Padding on each side of the cell; padWidth = cellW + 2 * cellPad.
         */
        private int cellPad;
        private int posX;       //在 Tab LinearLayout中的位置
        private int cellW;      //Tab 宽度（不含padding）
        private int padWidth;   //包括 左 右 padding 值
        /**
         * Kept equal to the record's index in mTabCellList and to its view's tag; the front insert
         * and remove methods shift it.
         */
        private int tabIndex;
        /**
         * First page of this tab, so the tab owns pages startPageIndex through startPageIndex +
         * pageCnt - 1.
         */
        private int startPageIndex;
        private int pageCnt;
    }

    /**
     * Sum of every padWidth, which is also the posX the next appended tab gets.
     */
    private int totalCellWidth = 0; //Cell总宽度
    /**
     * Page count reported to the ViewPager by PagerAdapter.getCount.
     */
    private int totalPageNum = 0;
    private int horizWidth;              //Tab组件宽度
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the view. Each message runs on a later pass of that loop, after the posting method
     * has returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAB_SMOOTH_SCROLL: //Tab平移
                    // Reads scrollX when the message is handled, so the latest stored target is
                    // used.
                    mTabHorizParent.smoothScrollTo(scrollX, 0);
                    break;
                case TAB_SET_POSITION: { //设置Tab位置
                    if (mPagerContainer != null) {
                        int tabPos = msg.arg1;
                        tabPos = checkTabOutOfBound(tabPos);

                        if (mTabCellList.get(tabPos) != null) {
                            int pageIndex = mTabCellList.get(tabPos).startPageIndex;
                            pageIndex = checkPageOutOfBound(pageIndex);
                            // An empty ViewPager has no pages built yet, so the adapter is
                            // attached and page 0 shown. Otherwise the pager is told the data
                            // changed and smooth-scrolls to the tab's first page.
                            if (mPagerContainer.getChildCount()==0){
                                mPagerContainer.setAdapter(mPagerAdapter);
                                mPagerContainer.setCurrentItem(0);
                            }
                            else {
                                mPagerAdapter.notifyDataSetChanged();
                                mPagerContainer.setCurrentItem(pageIndex, true);
                            }
                            // Cell styling and bar position follow the pager move.
                            setTabPosInternal(tabPos, pageIndex);
                        }
                    }
                    break;
                }
                case TAB_RESET_FIRST_POS: {
                    if (mPagerContainer != null) {
                        int tabPos = msg.arg1;
                        tabPos = checkTabOutOfBound(tabPos);
                        // Attaching the adapter again makes the pager rebuild every page, because
                        // a front insert or removal changed the index of every page.
                        mPagerContainer.setAdapter(mPagerAdapter);
                        // With the last tab removed there is no tab to select.
                        if (tabPos < mTabCellList.size() && mTabCellList.get(tabPos) != null) {
                            int pageIndex = mTabCellList.get(tabPos).startPageIndex;
                            pageIndex = checkPageOutOfBound(pageIndex);
                            setTabPosInternal(tabPos, pageIndex);
                        }
                    }
                    break;
                }
                case TAB_RELOAD_PAGE: {
                    if (mPagerContainer != null) {
                        int tabPos = msg.arg1;
                        tabPos = checkTabOutOfBound(tabPos);

                        if (mTabCellList.get(tabPos) != null) {
                            int pageIndex = mTabCellList.get(tabPos).startPageIndex;
                            pageIndex = checkPageOutOfBound(pageIndex);
                            // Tab visuals are updated before the adapter is attached again and the
                            // pager jumps, without animation, to the tab's first page.
                            setTabPosInternal(tabPos, pageIndex);
                            mPagerContainer.setAdapter(mPagerAdapter);
                            mPagerContainer.setCurrentItem(pageIndex);
                        }
                    }
                    break;
                }
                default:break;
            }
        }
    };
    public TabHintView(Context context) {
        super(context);
        init();
    }

    public TabHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        // The inflated layout is added below as this view's child and sized to fill it.
        mRootLayout = (RelativeLayout) DuerSDKImpl.getRes().inflate(getContext(), R.layout.layout_tab_viewpager,
                (ViewGroup) getParent());
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRootLayout.setLayoutParams(rl);
        addView(mRootLayout);

        // initConstants must run before initView, because makeRect there reads tabBottomViewH.
        initConstants();  //初始化状态变量
        initView();      //初始化View


    }
    private void initView() {
        mPagerContainer = (ViewPager) mRootLayout.findViewById(R.id.id_content_container);
        mDotLayout = (LinearLayout) mRootLayout.findViewById(R.id.id_dot_layout);
        mTabHorizParent = (HorizontalScrollView) mRootLayout.findViewById(R.id.id_parent_tab_container);
        mTabContainer = (LinearLayout) mRootLayout.findViewById(R.id.id_tab_container);
        mTabBottomView = (ImageView) mRootLayout.findViewById(R.id.id_hint_view);
        // The bar bitmap is a solid fill; its height is the bar height from initConstants.
        tabBottomBmp = makeRect(1000, tabBottomViewH, Color.parseColor("#379fff"));
        // Decoding happens only when a bitmap is absent or recycled, so a later call reuses live
        // bitmaps.
        if (dotSelectedBmp == null || dotSelectedBmp.isRecycled()) {
            dotSelectedBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.robot_selected_dot);
        }
        if (dotUnselectedBmp == null || dotUnselectedBmp.isRecycled()) {
            dotUnselectedBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.robot_unselected_dot);
        }
        mTabBottomView.setBackgroundDrawable(new BitmapDrawable(tabBottomBmp));
        tabBottomRect = new Rect();
        // The strip's layout params must be RelativeLayout params, or this cast fails.
        RelativeLayout.LayoutParams rlp = (LayoutParams) mTabHorizParent.getLayoutParams();
        // MATCH_PARENT is replaced here by the screen width so horizWidth holds a real pixel
        // count. WRAP_CONTENT or 0 is rejected.
        if (rlp.width == LayoutParams.MATCH_PARENT) {
            horizWidth = getScreenWidth(getContext());
            rlp.width = horizWidth;
            mTabHorizParent.setLayoutParams(rlp);
        } else if (rlp.width > 0) {
            horizWidth = rlp.width;
        } else {
            throw new IllegalArgumentException("Tab HorizontalScrollView must give exact size!");
        }
        initViewPager();
    }

    private void initViewPager() {

        // Page swipes reach HintPageChangeListener, which keeps the tab strip in step with the
        // pager.
        mPagerContainer.addOnPageChangeListener(new HintPageChangeListener());
    }

    /**
     * 重置尺寸与状态变量
     */
    private void initConstants() {
        // 3 dp in pixels. At density 2.0 this is (int)(3 * 2 + 0.5) = 6.
        tabBottomViewH = dip2px(getContext(), 3);
        curTabIndex = -1;
        scrollX = 0;
        totalCellWidth = 0;
        totalPageNum = 0;
    }


    /*初始化TAB容器结构*/
    void initTabList(Context context) {
        // The lists are created lazily and then cleared, so a repeated setAdapter rebuilds them
        // from scratch.
        if (mTabCellList == null) {
            mTabCellList = new ArrayList<TabItemInfo>();
        }
        if (pageMapCell == null) {
            pageMapCell = new ArrayList<Integer>();
        }
        mTabCellList.clear();
        pageMapCell.clear();

        // Zeroes the running totals so the first tab starts at posX 0 and page 0, and resets the
        // selection to -1.
        initConstants();
        for (int i = 0; i < mTabAdapter.getTabCount(); i++) {
            TabItemInfo cellData = new TabItemInfo();
            // If instantiateTabItem throws, an empty LinearLayout takes its place, so the tab
            // still occupies its width and pages.
            try {
                cellData.view = mTabAdapter.instantiateTabItem(i);
            } catch (Exception e) {
                e.printStackTrace();
                cellData.view = new LinearLayout(getContext());
            }
            // The tag is the tab index that mTabCellClickListener reads on a click.
            cellData.view.setTag(i);
            cellData.cellW = mTabAdapter.setTabCellWidth(context, i);
            cellData.tabIndex = i;
            // posX is the running width so far. Example: padWidths 100 and 70 give posX 0 and 100,
            // and totalCellWidth ends at 170.
            cellData.posX = totalCellWidth;
            cellData.cellPad = mTabAdapter.setTabCellPadding(context, i);
            cellData.padWidth = cellData.cellW + cellData.cellPad * 2;
            cellData.pageCnt = mTabAdapter.getPageCountByTabIndex(i);
            cellData.startPageIndex = totalPageNum;
            // Tabs from the adapter cannot be removed; only tabs added by addTabEnd pass the check
            // in removeTabEnd.
            cellData.isDeletable = false;
            mTabCellList.add(cellData);
            // Because the map's size equals totalPageNum here, inserting at totalPageNum + j
            // appends. Two tabs of 2 and 3 pages give [0, 0, 1, 1, 1].
            for (int j = 0; j < mTabAdapter.getPageCountByTabIndex(i); j++)
                pageMapCell.add(totalPageNum + j, i);
            totalPageNum += mTabAdapter.getPageCountByTabIndex(i);
            totalCellWidth += cellData.padWidth;
        }
    }

    /**
     * 初始化Tab容器
     */
    private void initTabView() {
        // Drops cells from any earlier adapter before adding one view per record.
        mTabContainer.removeAllViews();
        int totalCellW = 0;
        mPagerContainer.setAdapter(mPagerAdapter);
        for (int i = 0; i < mTabCellList.size(); i++) {
            TabItemInfo cellData = mTabCellList.get(i);
            totalCellW += cellData.padWidth;
            // Each cell's width is its full padded width, so the cells sit at their recorded posX
            // values side by side.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(cellData.padWidth, LayoutParams.MATCH_PARENT);
            cellData.view.setLayoutParams(llp);
            cellData.view.setTag(cellData.tabIndex);
            cellData.view.setOnClickListener(mTabCellClickListener);
            mTabContainer.addView(cellData.view);
        }
        // The first bar width equals tab 0's padded width, asked of the adapter rather than read
        // from the list.
        int bottomWidth = mTabAdapter.setTabCellWidth(getContext(), 0) + 2 * mTabAdapter.setTabCellPadding(getContext(), 0);
        initBottomViewFirstPos(bottomWidth);
        // With no tabs the bar is hidden; setBottomViewPos makes it visible again on the next
        // selection.
        if (mTabCellList.size() == 0) {
            mTabBottomView.setVisibility(INVISIBLE);
        }
        // Posts a selection of tab 0; setTabPos returns at once when the list is empty.
        setTabPos(0);                          //初始定位于第一个Tab位置
    }

    /**
     * 设定 Tab 下蓝色标示初始位置
     *
     * @param w 蓝色标示宽度
     */
    private void initBottomViewFirstPos(int w) {
        tabBottomRect.left = 0;
        tabBottomRect.right = w + tabBottomRect.left;
        // The bar sits on the strip's bottom edge. With a 48 px strip and a 6 px bar, top is 42
        // and bottom is 48.
        tabBottomRect.top = mTabHorizParent.getLayoutParams().height - tabBottomViewH;
        tabBottomRect.bottom = mTabHorizParent.getLayoutParams().height;
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mTabBottomView.getLayoutParams();
        rl.leftMargin = tabBottomRect.left;
        rl.rightMargin = tabBottomRect.right;
        rl.width = w;
        rl.height = tabBottomViewH;
        mTabBottomView.setLayoutParams(rl);
    }

    /**
     * 设置Tab适配器，并据此初始化Tab与Page
     */
    public void setAdapter(TabHintBaseAdapter adapter) {
        if (mTabAdapter != null) {
            mTabAdapter = null;
        }
        mTabAdapter = adapter;
        if (mPagerAdapter != null) {
            mPagerAdapter = null;
        }
        // A fresh pager adapter, then the tab records, then the views. initTabView reads the
        // records, so the order matters.
        mPagerAdapter = new PagerAdapter();
        initTabList(getContext());
        initTabView();
    }

    /**
     * 改变Tab和View为指定index （内部使用接口）
     *
     * @param tabIndex  需要改变位置的Tab index
     * @param pageIndex 对应的Page index
     */
    private void setTabPosInternal(int tabIndex, int pageIndex) {
        // The index is clamped to a valid tab before any view or record is read.
        tabIndex = checkTabOutOfBound(tabIndex);
        if (mTabContainer != null && mTabBottomView != null && mTabHorizParent != null) {
            //改变Tab cell颜色
            View nowView = mTabContainer.getChildAt(tabIndex);
            View preView = mTabContainer.getChildAt(curTabIndex);
            // ViewGroup.getChildAt returns null for -1, so with no earlier selection only the new
            // cell is normally marked. Otherwise the old cell is unmarked before the new one is
            // marked.
            if (curTabIndex == -1) {
                if (nowView != null) {
                    mTabAdapter.onTabCellStateChanged(tabIndex, nowView, true);
                }
                if (preView != null) {
                    mTabAdapter.onTabCellStateChanged(tabIndex + 1, preView, false);
                }
            } else {
                if (preView != null) {
                    mTabAdapter.onTabCellStateChanged(curTabIndex, preView, false);
                }
                if (nowView != null) {
                    mTabAdapter.onTabCellStateChanged(tabIndex, nowView, true);
                }
            }
        }
        //改变View位置
        TabItemInfo cellData = mTabCellList.get(tabIndex); //获得要设置的位置的Tab item
        if (cellData != null) {
            int posX = cellData.posX; //item单元 在LinearLayout中的位置
            int padWidth = cellData.padWidth; //item 占用的总宽度
            boolean shouldScroll = false;
            int bottomViewPosX = posX;
            int measuredHorizWidth = mTabHorizParent.getMeasuredWidth(); //获得 Tab组件Width

            // Scrolls so one cell width stays visible beside the selection. Example: posX 300,
            // padWidth 100, scroll 250 gives 200 < 250, so the target is 200. With scroll 0 and
            // width 360, 360 < 500, so the target is 500 - 360 = 140.
            if (posX - padWidth < mTabHorizParent.getScrollX()) { // 当前item左侧已经没有了空间
                shouldScroll = true;
                scrollX = posX - padWidth;
            } else if (mTabHorizParent.getScrollX() + measuredHorizWidth < posX + 2 * cellData.padWidth) {// 当前item右侧已经没有了空间
                shouldScroll = true;
                scrollX = posX + 2 * cellData.padWidth - mTabHorizParent.getWidth();
            }

            //平移
            if (shouldScroll) {
                // The smooth scroll is posted, so it runs after this method finishes on a later
                // looper pass.
                Message message = Message.obtain();  //更加高效
                message.what = TAB_SMOOTH_SCROLL;
                mHandler.sendMessage(message);
            }

            //底下蓝条计算
            tabBottomRect.left = bottomViewPosX;   //处理蓝条位置
            tabBottomRect.right = bottomViewPosX + padWidth;
        }
        // Stored after the restyling so the next call knows which cell to unmark.
        curTabIndex = tabIndex;
        setBottomViewPos();
    }

    /**
     * Sets the bar's width in its params and lays it out at once at tabBottomRect, so it moves
     * without waiting for a layout pass.
     */
    private void setBottomViewPos() {

        if (mTabBottomView.getVisibility() != VISIBLE) {
            mTabBottomView.setVisibility(VISIBLE);
        }
        RelativeLayout.LayoutParams rlt = (RelativeLayout.LayoutParams) mTabBottomView.getLayoutParams();
        rlt.width = tabBottomRect.right - tabBottomRect.left;
        mTabBottomView.layout(tabBottomRect.left, tabBottomRect.top, tabBottomRect.right, tabBottomRect.bottom);
    }

    /**
     * 工具函数  (通过发送Message what = TAB_SET_POSITION)
     *
     * @param tabPosSet 第？个 Tab
     */
    public void setTabPos(int tabPosSet) {
        // Does nothing before setAdapter or when there are no tabs.
        if (mTabCellList == null || mTabCellList.size() == 0) {
            return;
        }
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        tabPosSet = checkTabOutOfBound(tabPosSet);
        // The actual move happens in the TAB_SET_POSITION case of mHandler.
        Message message = Message.obtain();
        message.what = TAB_SET_POSITION;
        message.arg1 = tabPosSet;
        mHandler.sendMessage(message);
    }

    public void resetTabPos(int tabPosSet) {
        // No clamping here; the TAB_RESET_FIRST_POS case clamps and handles an empty list.
        Message message = Message.obtain();
        message.what = TAB_RESET_FIRST_POS;
        message.arg1 = tabPosSet;
        mHandler.sendMessage(message);
    }

    /**
     * 增加Tab
     *
     * @param cellPageNum 新增Tab的Page个数
     * @param tabPosSet   指定增加新Tab后，选中改变？Tab
     */
    public void addTabEnd(int cellPageNum, int tabPosSet) {

        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        TabItemInfo cell = new TabItemInfo();
        // The new tab's index is the current list size, and its tag matches that index.
        cell.view = mTabAdapter.instantiateTabItem(mTabCellList.size());
        cell.view.setTag(mTabCellList.size());
        // The new tab starts after every existing page and every existing cell.
        cell.startPageIndex = totalPageNum;
        cell.tabIndex = mTabCellList.size();
        cell.cellPad = mTabAdapter.setTabCellPadding(getContext(), cell.tabIndex);
        cell.cellW = mTabAdapter.setTabCellWidth(getContext(), cell.tabIndex);
        cell.padWidth = cell.cellPad * 2 + cell.cellW;
        cell.pageCnt = cellPageNum;
        cell.posX = totalCellWidth;
        // Marked removable so removeTabEnd can take it off again.
        cell.isDeletable = true;
        // Appended pages map to the new tab. Example: 2 tabs and 5 pages plus 3 new pages map
        // pages 5 to 7 to tab 2, giving totalPageNum 8.
        for (int i = 0; i < cellPageNum; i++) {
            pageMapCell.add(mTabCellList.size());
        }
        mTabCellList.add(cell);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(cell.padWidth, LayoutParams.MATCH_PARENT);
        cell.view.setLayoutParams(llp);
        cell.view.setOnClickListener(mTabCellClickListener);
        mTabContainer.addView(cell.view);
        totalCellWidth += cell.padWidth;
        totalPageNum += cell.pageCnt;
        tabPosSet = checkTabOutOfBound(tabPosSet);
        // The pager learns the new count before the posted selection moves it.
        mPagerAdapter.notifyDataSetChanged();
        setTabPos(tabPosSet);
    }

    /**
     * 删除新增的最后一个Tab
     *
     * @param tabPosSet 删除后，选中位置
     */
    public boolean removeTabEnd(int tabPosSet) {
        // At least one tab must exist, because the last record is read before any check.
        int tabIndex = mTabCellList.size() - 1;
        TabItemInfo cellDataTmp = mTabCellList.get(mTabCellList.size() - 1);
        // Returns false and changes nothing when the last tab came from the adapter.
        if (!cellDataTmp.isDeletable) {
            return false;
        }
        TabItemInfo cellData = mTabCellList.remove(mTabCellList.size() - 1);
        totalCellWidth -= cellData.padWidth;
        for (int i = 0; i < cellData.pageCnt; i++) {
            // Removes the tab's pages from the end. With totalPageNum 8 and 3 pages, indices 7, 6
            // and 5 go.
            pageMapCell.remove(totalPageNum - 1 - i);
        }
        totalPageNum -= cellData.pageCnt;
        mTabContainer.removeViewAt(tabIndex);
        tabPosSet = checkTabOutOfBound(tabPosSet);
        mPagerAdapter.notifyDataSetChanged();
        setTabPos(tabPosSet);
        // The tab adapter is told to destroy the tab only after its view is removed and a new
        // selection is posted.
        mTabAdapter.destroyTabItem(tabIndex);

        return true;
    }


    /**
     * 增加Tab
     *
     * @param cellPageNum 新增Tab的Page个数
     * @param tabPosSet   指定增加新Tab后，选中改变？Tab
     */
    public void addTabStart(int cellPageNum, int tabPosSet) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        TabItemInfo cell = new TabItemInfo();

        // The new tab takes index 0, and every existing record moves right by its width and by its
        // page count.
        cell.view = mTabAdapter.instantiateTabItem(0);
        cell.view.setTag(0);
        cell.view.setOnClickListener(mTabCellClickListener);

        cell.startPageIndex = 0;
        cell.tabIndex = 0;
        cell.cellPad = mTabAdapter.setTabCellPadding(getContext(), cell.tabIndex);
        cell.cellW = mTabAdapter.setTabCellWidth(getContext(), cell.tabIndex);
        cell.padWidth = cell.cellPad * 2 + cell.cellW;
        cell.pageCnt = cellPageNum;
        cell.posX = 0;

        // Example: old tab 0 at posX 0 and page 0, with a new tab of padWidth 100 and 2 pages,
        // becomes tab 1 at posX 100 starting at page 2.
        for (int i = 0; i < mTabCellList.size(); i++) {
            TabItemInfo cellOrig = mTabCellList.get(i);
            cellOrig.view.setTag(i + 1);
            cellOrig.posX += cell.padWidth;
            cellOrig.startPageIndex += cell.pageCnt;
            cellOrig.tabIndex += 1;
        }
        // Every existing entry is incremented before the new tab's zeros are inserted at the
        // front, so the two steps do not mix.
        for (int i = 0; i < pageMapCell.size(); i++) {
            pageMapCell.set(i, pageMapCell.get(i) + 1);
        }

        for (int i = 0; i < cell.pageCnt; i++) {
            pageMapCell.add(0, 0);

        }

        mTabCellList.add(0, cell);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(cell.padWidth, LayoutParams.MATCH_PARENT);
        cell.view.setLayoutParams(llp);
        cell.view.setOnClickListener(mTabCellClickListener);
        mTabContainer.addView(cell.view, 0);
        // The selection follows its tab to the new index; a value of -1 becomes 0.
        curTabIndex = curTabIndex + 1;
        totalCellWidth += cell.padWidth;
        totalPageNum += cell.pageCnt;
        if (tabPosSet < 0)
            tabPosSet = 0;
        else if (tabPosSet >= mTabCellList.size()) {
            tabPosSet = mTabCellList.size() - 1;
        }
        mPagerAdapter.notifyDataSetChanged();
        // Uses the reset path, which attaches the adapter again, because every page index has
        // shifted.
        resetTabPos(tabPosSet);

    }

    /**
     * 删除最初的的Tab
     *
     * @param tabPosSet 删除后，选中位置
     */
    public void removeTabStart(int tabPosSet) {
        // Removes the first tab whether or not it is marked deletable; the list must not be empty.
        TabItemInfo cellData = mTabCellList.remove(0);
        totalCellWidth -= cellData.padWidth;
        for (int i = 0; i < mTabCellList.size(); i++) {
            TabItemInfo cellOrig = mTabCellList.get(i);
            cellOrig.tabIndex--;
            cellOrig.startPageIndex -= cellData.pageCnt;
            cellOrig.posX -= cellData.padWidth;
            cellOrig.view.setTag(cellOrig.tabIndex);
        }

        // totalPageNum still counts the removed pages here, so every entry is decremented and then
        // the removed tab's entries, now -1, are dropped. Example: [0,0,1,1,1] becomes
        // [-1,-1,0,0,0], then [0,0,0].
        for (int i = 0; i < totalPageNum; i++) {
            pageMapCell.set(i, pageMapCell.get(i) - 1);
        }

        for (int i = 0; i < cellData.pageCnt; i++) {
            pageMapCell.remove(0);
        }
        totalPageNum -= cellData.pageCnt;
        // Follows the shift. It becomes -1 when the removed tab was selected, which
        // setTabPosInternal treats as no selection.
        curTabIndex--;
        mTabContainer.removeViewAt(0);
        if (tabPosSet < 0)
            tabPosSet = 0;
        else if (tabPosSet >= mTabCellList.size()) {
            tabPosSet = mTabCellList.size() - 1;
        }
        mPagerAdapter.notifyDataSetChanged();
        resetTabPos(tabPosSet);
    }

    public void reloadHintPage(int pageCnt, int tabPos) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Only the last tab's pages are replaced, and the list must not be empty.
        TabItemInfo cellData = mTabCellList.get(mTabCellList.size() - 1);

        // Example: the last tab owning pages 5 to 7, reloaded with 2 pages, drops to 5 pages in
        // total, then owns pages 5 and 6, giving a total of 7.
        for (int i = 0; i < cellData.pageCnt; i++) {
            pageMapCell.remove(totalPageNum - 1 - i);
        }
        totalPageNum -= cellData.pageCnt;
        cellData.startPageIndex = totalPageNum;
        cellData.pageCnt = pageCnt;
        for (int i = 0; i < cellData.pageCnt; i++) {
            pageMapCell.add(mTabCellList.size() - 1);
        }
        totalPageNum += cellData.pageCnt;

        tabPos = checkTabOutOfBound(tabPos);

        Message message = Message.obtain();
        message.what = TAB_RELOAD_PAGE;
        message.arg1 = tabPos;
        mHandler.sendMessage(message);

    }

    /**
     * Rebuilds the dots only when their count changes. A single dot makes the row INVISIBLE, so it
     * keeps its space.
     */
    protected void createDotLayout(int index, int size) {
        if (mDotLayout.getVisibility() == View.INVISIBLE) {
            mDotLayout.setVisibility(View.VISIBLE);
        }
        if (size == 1) {
            mDotLayout.setVisibility(View.INVISIBLE);
        }
        // With the same count only the highlighted dot changes.
        if (size == mDotLayout.getChildCount()) {
            setDotSelected(index);
            return;
        }
        mDotLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView imgv = new ImageView(getContext());
            imgv.setImageBitmap(dotUnselectedBmp);
            // Each dot is 6 dp square, and every dot after the first has a 6 dp left gap.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dip2px(
                    getContext(), 6), dip2px(getContext(), 6));
            llp.gravity = Gravity.CENTER;
            if (i != 0)
                llp.leftMargin = dip2px(getContext(), 6);
            imgv.setLayoutParams(llp);
            mDotLayout.addView(imgv);
        }
        mDotLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        setDotSelected(index);
    }

    /**
     * An index outside the dot range leaves every dot unselected.
     */
    private void setDotSelected(int curIndex) {
        if (mDotLayout != null) {
            for (int i = 0; i < mDotLayout.getChildCount(); i++) {
                ImageView imgv = (ImageView) mDotLayout.getChildAt(i);
                imgv.setImageBitmap(dotUnselectedBmp);
                if (i == curIndex) {
                    imgv.setImageBitmap(dotSelectedBmp);
                }
            }
        }
    }

    /**
     * 点击各个Tab的响应函数
     */
    View.OnClickListener mTabCellClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the tab index; clicking the already selected tab does nothing.
            if (view.getTag() instanceof Integer) {
                int index = (Integer) view.getTag();
                if (index != curTabIndex) {
                    // Hides the cell's red_new_hint child if it is showing.
                    if (view.findViewById(R.id.red_new_hint) != null && view.findViewById(R.id.red_new_hint).getVisibility() == View.VISIBLE) {
                        view.findViewById(R.id.red_new_hint).setVisibility(View.INVISIBLE);
                    }
                    // Visuals first, so curTabIndex already equals index when setCurrentItem fires
                    // onPageSelected; that listener then skips a second update.
                    setTabPosInternal(index, mTabCellList.get(index).startPageIndex);
                    int pageIndex = mTabCellList.get(index).startPageIndex;
                    mPagerContainer.setCurrentItem(pageIndex);
                    curTabIndex = index;
                    // The adapter hears of the click after the selection and pager have changed.
                    mTabAdapter.onTabClickEvent(view);
                }
            }
        }
    };

    /**
     * 制作蓝颜色条的工具函数
     */
    private Bitmap makeRect(int w, int h, int color) {
        // An ARGB_8888 bitmap of w by h filled entirely with the given color.
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        c.drawRect(new Rect(0, 0, w, h), p);

        return bm;
    }

    /**
     * Tab View组件 Measure 不能是Wrap_content，必须是精确值
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs must be EXACTLY, meaning a fixed size or match_parent in an exact parent.
        // wrap_content or an unspecified size throws.
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        if (specModeW == MeasureSpec.EXACTLY && specModeH == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            throw new IllegalArgumentException("TabScrollViewPager must give exact size!");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bar bounds are applied after the normal layout, which would otherwise place the bar by
        // its layout params.
        super.onLayout(changed, l, t, r, b);
        mTabBottomView.layout(tabBottomRect.left, tabBottomRect.top, tabBottomRect.right, tabBottomRect.bottom);
    }

    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Width in pixels of the default display.
        return wm.getDefaultDisplay().getWidth();
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = DuerSDKImpl.getRes().getResources(getContext()).getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. 6 dp at density 1.5 gives (int) 9.5 = 9.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 内容Page适配器，按Tab提供各Page
     */
    private class PagerAdapter extends android.support.v4.view.PagerAdapter {

        /**
         * instantiateItem returns the page view itself as the key, so identity is the whole test.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Every page is asked for again when tabs change: a page kept past the end of a removed
         * tab would otherwise come back for the next tab added there.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // position is the global page index; the tab adapter receives it along with the
            // removed view.
            container.removeView((View) object);
            mTabAdapter.destroyPageItem(position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Converts a global page index to a tab and a page within that tab. With [0,0,1,1,1],
            // page 3 maps to tab 1 starting at page 2, which is page 1 of that tab.
            try {
                position = checkPageOutOfBound(position);
                int tabIndex = pageMapCell.get(position);
                tabIndex = checkTabOutOfBound(tabIndex);
                TabItemInfo tabItem = mTabCellList.get(tabIndex);
                int tabPageIndex = position - tabItem.startPageIndex;
                View pageView = mTabAdapter.instantiatePageItem(tabIndex, tabPageIndex);
                container.addView(pageView);
                return pageView;
            } catch (Exception e) {
                e.printStackTrace();
                View pageView = new LinearLayout(getContext());
                container.addView(pageView);
                return pageView;
            }
        }

        @Override
        public int getCount() {

            return totalPageNum;
        }

    }

    /**
     * ViewPage Change Listener，切换PAGE时联动Tab
     */
    public class HintPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Scroll progress goes straight to the tab adapter; tab visuals change only on
            // selection.
            mTabAdapter.onPageScrolledEvent(mPagerContainer, position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Positions outside the map are ignored. A swipe within the same tab skips the
            // restyling but still updates curTabIndex, hides the hint and notifies the adapter.
            TabItemInfo tabitem;
            if(position >= 0 && position < pageMapCell.size()) {
                if (position >= 0 && position < pageMapCell.size() && pageMapCell.get(position) != curTabIndex) {
                    int tabIndex = checkTabOutOfBound(pageMapCell.get(position));
                    tabitem = mTabCellList.get(tabIndex);
                    if (tabitem != null) {
                        setTabPosInternal(tabIndex, tabitem.startPageIndex);
                    }
                }

                curTabIndex = pageMapCell.get(position);
                curTabIndex = checkTabOutOfBound(curTabIndex);
                //隐藏red点提示
                View view = mTabCellList.get(curTabIndex).view;
                if (view.findViewById(R.id.red_new_hint) != null && view.findViewById(R.id.red_new_hint).getVisibility() == View.VISIBLE) {
                    view.findViewById(R.id.red_new_hint).setVisibility(View.INVISIBLE);
                }
                mTabAdapter.onPageSelectedEvent(mPagerContainer, position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Scroll state changes are forwarded only.
            mTabAdapter.onPageScrollStateChanged(mPagerContainer, state);
        }

    }

    /**
     * 检查Tab为非越界
     */
    private int checkTabOutOfBound(int pos) {
        // Clamps to [0, size - 1]. With size 3, -2 gives 0 and 5 gives 2. An empty list returns 0,
        // so callers must check the size themselves.
        if(pos < 0)
            pos = 0;
        if(pos >= mTabCellList.size())
            pos = mTabCellList.size() - 1;

        return (pos >= 0) ? pos : 0;
    }

    /**
     * 检查Page为非越界
     */
    private int checkPageOutOfBound(int pos) {
        // Same clamping against pageMapCell. An empty map returns 0.
        if(pos < 0)
            pos = 0;
        if(pos >= pageMapCell.size() )
            pos = pageMapCell.size() - 1;

        return (pos >= 0) ? pos : 0;
    }
}
