/*
 * Horizontal pager that shows one adapter-supplied page at a time and lets the user drag or fling
 * to a neighbouring page. Pages are children placed by a left offset kept in their LayoutParams,
 * and populate keeps the current page and its neighbours in mItemCache while returning pages two
 * or more positions away to the adapter. A drag moves pages by calling layout() directly from the
 * running offset curX, and on release changeView picks a settle animation; the animations that
 * change the page call setCurrentItemInternal(int) when they end, which repopulates around the new
 * page. Moves made in code go through setCurrentItemInternal(int, boolean), which animates the old
 * and new pages and ignores calls while the paging state is not STATUS_DONE. A single listener
 * receives scroll fractions, selections and drag or settle state changes along the way.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.duersdk.utils.Tools;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every child must carry PagerHintView.LayoutParams, because onLayout casts each child's params to
 * that type and reads startX from it.
 */
public class PagerHintView extends ViewGroup {
    /** 当前状态 **/
    private int state = STATUS_DONE;
    /**
     * Values of the paging state field: a drag toward the next or previous page, an edge drag on
     * the last or first page, a running animation, and idle. onTouchEvent sets the drag values and
     * changeView switches on them to choose how the drag settles.
     */
    private static final int STATUS_SCROLLING_NEXT_PAGE = 1;
    private static final int STATUS_SCROLLING_BACK_PAGE = 2;
    private static final int STATUS_SCROLLING_NEXT_PAGE_END = 3;
    private static final int STATUS_SCROLLING_BACK_PAGE_END = 4;
    private static final int STATUS_SCROLLING_ANIMATION = 5;
    private static final int STATUS_DONE = 0;
    /** scrollState滚动状态 **/
    public static final int SCROLL_STATE_IDLE = 6;
    /**
     * changedScrollState records these values, and the listener hears only of transitions into
     * DRAGGING or SETTLING; each move back to idle is stored without a callback.
     */
    public static final int SCROLL_STATE_DRAGGING = 7;
    public static final int SCROLL_STATE_SETTLING = 8;
    private int scrollState = SCROLL_STATE_IDLE;

    // 保存Item元素的模型类
    private class ItemInfo {
        /**
         * gravity is set equal to position in addNewItem, and populate measures each cached page's
         * distance from the current one by it.
         */
        int position;
        View objView;
        int gravity;
    }
    
    // 控件尺寸
    private int mWidth;
    /**
     * mWidth and mHeight come from the last onMeasure specs and size every child in onLayout,
     * while viewWidth and viewHeight come from the laid-out size and drive drags and animations.
     */
    private int mHeight;

    /**
     * Supplies the pages; setAdapter hands the old adapter's pages back to it through destroyItem
     * before this field is replaced.
     */
    private PagerHintAdapter mAdapter;
    // 用於 侧滑检测滚动速度
    private VelocityTracker mTracker;
    // 檢測手机对於滑动事件的最小阈值。
    private int mTouchSlop;
    // 滑动改变的监听器
    private onTabPageChangeListener mChangeListener = null;
    // 当前位置position
    private int mCurItem ;
    // 缓存每个页面ItemInfo数据
    private Map<Integer, ItemInfo> mItemCache = new HashMap<Integer, PagerHintView.ItemInfo>();
    // 页面总数
    private int pagerNums;

    /**
     * Width used for every page offset: until the first onLayout it is the screen width set by
     * setAdapter, afterwards getWidth() from the latest layout pass.
     */
    private int viewWidth;
    private int viewHeight;
    
    /** 判斷是否正在滑动 **/
    private boolean isSliding = false;
    /** 判斷是否快速滑动 **/
    private boolean isFling = false;
    /** 快速滑动的检测阈值 **/
    private final int flingThreshold = 4000;
    /** 滑动阈值，页面是否继续滑动 **/
    private final int scrollThreshold = 4;
    /** 页面位置 **/
    private int curX;
    /** 手指上一次的位置 **/
    private int tempX;
    /** 手指按下的位置 **/
    private int downX, downY;
    
    /**
     * Delegates to the three-argument constructor, which reads the touch slop.
     */
    public PagerHintView(Context context, AttributeSet attrs) {
        
        this(context, attrs, 0);
        mCurItem = 0;
    }

    /**
     * This constructor does not delegate, so it reads the touch slop itself.
     */
    public PagerHintView(Context context) {
        super(context);
        mCurItem = 0;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The touch slop is how far a finger must move sideways before onInterceptTouchEvent claims
     * the gesture from a child.
     */
    public PagerHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The old pages are destroyed while mAdapter still refers to the adapter that created them,
     * then the new adapter is stored and page 0 with its neighbours is built through populate.
     * With a null adapter or one that reports zero pages nothing is shown.
     */
    public void setAdapter(PagerHintAdapter adapter) {
        if (null != mAdapter) {
            removeAllCache();
            mItemCache.clear();
            mCurItem = 0;
        }
        mAdapter = adapter;
        // Before the first layout viewWidth is 0, so the screen width from Tools is used for the
        // neighbour offsets of -viewWidth and viewWidth.
        if (0 == viewWidth) {
            viewWidth = Tools.getSreenWidth(getContext());
        }
        setCurrentItemInternal(0);
    }

    /**
     * Animates over 150 ms to pos after clamping it into range; asking for the current page does
     * nothing, and the call is dropped while a drag or animation keeps the paging state away from
     * STATUS_DONE.
     */
    public void setCurrentItem(int pos) {
        if (pos == mCurItem) {
            return;
        }
        setCurrentItemInternal(pos, true);
    }

    /**
     * With dynamicAdd true the move runs through the same animation path with a duration of 0;
     * with false the call has no effect.
     */
    public void setCurrentItem(int pos, boolean dynamicAdd) {
        if (pos == mCurItem) {
            return;
        }
        if (dynamicAdd) {
            setCurrentItemInternal(pos, false);
        }
    }

    /**
     * Destroys every cached page and rebuilds position and its neighbours from the adapter, so the
     * adapter is asked for their views again; position is clamped as in
     * setCurrentItemInternal(int).
     */
    public void reloadCurrentItem(int position) {
        removeAllCache();
        mItemCache.clear();
        setCurrentItemInternal(position);
    }

    /**
     * set滑动Item的监听
     */
    public void addOnPageChangeListener(onTabPageChangeListener listener) {
        this.mChangeListener = listener;
    }

    /**
     * Overrides ViewGroup's addView(View, int, int), so its third int is read as the page's left
     * offset instead of a height. A child whose params are not this class's LayoutParams gets
     * fresh MATCH_PARENT ones in their place.
     */
    @Override
    public void addView(View child, int index, int startX) {
        PagerHintView.LayoutParams layoutParams;
        if (!(child.getLayoutParams() instanceof PagerHintView.LayoutParams)) {
            Log.i("MYLOG", "addView");
            layoutParams = new PagerHintView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = (PagerHintView.LayoutParams) child.getLayoutParams();
        }
        layoutParams.startX = startX;
        addView(child, index, layoutParams);
    }

    /**
     * Clamps index into 0..count-1, e.g. 9 with 5 pages becomes 4, then builds that page and its
     * neighbours with no animation; with no adapter or zero pages nothing changes.
     */
    void setCurrentItemInternal(int index) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        } else {
            if (index < 0) {
                index = 0;
            } else if (index >= mAdapter.getCount()) {
                index = mAdapter.getCount() - 1;
            }
            populate(index);
        }

    }

    /**
     * Changes page with an animation from the old page to the new one. mCurItem already holds the
     * new page before the view is fetched, and the animation's end handler repopulates the
     * neighbours around it.
     */
    void setCurrentItemInternal(int item, boolean smoothScroll) {
        // 滑动状态不处理
        if (state != STATUS_DONE) {
            return;
        }
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }

        if (item <= 0) {
            item = 0;
        } else if (item >= mAdapter.getCount()) {
            item = mAdapter.getCount() - 1;
        }

        ItemInfo curItem = null;
        // The old index is kept because the animation needs both the page leaving and the page
        // arriving, and the sign of their difference picks the direction.
        int oldItem = mCurItem;
        mCurItem = item;
        curItem = mItemCache.get(mCurItem);
        // 如果缓存中没有此元素
        if (curItem == null) {
            // 根据滑动方向加入View元素
            if (mCurItem > oldItem) {
                // Example: moving from page 2 to page 3 places page 3 at startX viewWidth, just
                // past the right edge, where animationNextItem begins sliding it in.
                curItem = addNewItem(item, viewWidth);
            } else if (mCurItem < oldItem) {
                curItem = addNewItem(item, -viewWidth);
            } else {
                curItem = addNewItem(item, 0);
            }
        } else {
            ((LayoutParams) curItem.objView.getLayoutParams()).startX = 0;
        }

        // When old and new index are equal no animation runs and only the startX of the page is
        // set.
        if (mCurItem < oldItem) {
            animationBackItem(oldItem, mCurItem, smoothScroll);
        } else if (mCurItem > oldItem) {
            animationNextItem(oldItem, mCurItem, smoothScroll);
        }
    }

    /**
     * Builds an empty LinearLayout with MATCH_PARENT params at startX; used whenever the adapter's
     * instantiateItem returns null, so there is still a view to place and animate.
     */
    private View initNewView(int startX) {
        View objView;
        objView = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.startX = startX;
        objView.setLayoutParams(params);
        return objView;
    }

    /**
     * Claims the gesture only when the finger has moved more than the slop sideways while staying
     * within the slop vertically, e.g. with a slop of 24, 30 px right and 10 px down is claimed
     * while 30 px right and 30 px down is not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = (int) ev.getX();
            // downY is a raw screen coordinate while downX is local to this view; each is compared
            // only with a value of the same kind in the move case.
            downY = (int) ev.getRawY();
            tempX = downX;
            // A press that a page's child takes never reaches onTouchEvent, so the fling flag
            // of the last gesture is cleared here too.
            isFling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            int moveX = (int) ev.getX();
            if (Math.abs(moveX - downX) > mTouchSlop && Math.abs((int) ev.getRawY() - downY) < mTouchSlop) {
                // Moving tempX to the claim point makes the first delta in onTouchEvent start
                // here, so the page does not jump by the distance already moved.
                tempX = moveX;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
            // Releases the parent's intercept lock taken when a move was claimed.
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        }
        // Falls back to the ViewGroup default, which does not intercept.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Each move adds tempX minus the new x to curX, so a finger moving left makes curX positive
     * and pulls in the next page, while moving right makes it negative and pulls in the previous
     * one. On release the velocity is measured and changeView settles the drag. Touches go to the
     * default handler while any animation runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == STATUS_SCROLLING_ANIMATION) {
            return super.onTouchEvent(event);
        }
        // With nothing cached there is no page to move, so the event is passed on.
        if (mItemCache == null || mItemCache.size() <= 0) {
            return super.onTouchEvent(event);
        }
        if (mTracker == null) {
            // The tracker is created on the first touch and then collects every event; its
            // velocity is read only on release.
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isFling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Keeps ancestors from intercepting the rest of the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            int moveX = (int) event.getX();
            // Example: tempX 500 and a new x of 460 give deltaX 40, so curX grows by 40 and the
            // pages shift 40 px further left.
            int deltaX = tempX - moveX;
            tempX = moveX;

            // 判斷正在滑动
            isSliding = true;
            if (isSliding) {
                curX += deltaX;
                // 当前view
                if (null == mItemCache.get(mCurItem)) {
                    return super.onTouchEvent(event);
                }
                View curView = mItemCache.get(mCurItem).objView;
                if (null == curView) {
                    return super.onTouchEvent(event);
                }
                // curX大于等于0滑向下一页|小于0滑向前一页
                if (curX >= 0) {
                    // pagerNums is the count stored by the last populate; on the last page nextPos
                    // equals mCurItem, which sends the drag into the edge branch.
                    int nextPos = Math.min(pagerNums - 1, mCurItem + 1);
                    // 滑动切换下条
                    if (nextPos != mCurItem) {
                        state = STATUS_SCROLLING_NEXT_PAGE;
                        if (null == mItemCache.get(nextPos)) {
                            return super.onTouchEvent(event);
                        }
                        View nextView = mItemCache.get(nextPos).objView;
                        if (null == nextView) {
                            return super.onTouchEvent(event);
                        }
                        // The current page sits at -curX with the next page right after it: on a
                        // 1080 px view with curX 300 the current page spans -300..780 and the next
                        // 780..1860. These direct layout() calls bypass startX, so a new layout
                        // pass puts each child back at its startX.
                        curView.layout(-curX, 0, viewWidth - curX, viewHeight);
                        nextView.layout(viewWidth - curX, 0, 2 * viewWidth - curX, viewHeight);
                    } else {
                        if (nextPos == mCurItem) {
                            state = STATUS_SCROLLING_NEXT_PAGE_END;
                            // On the last page the pull is capped at half a page, e.g. on 1080 px
                            // curX stops at 540, and scrollNextEnd later brings the page back from
                            // there.
                            if (Math.abs(curX) > viewWidth / 2) {
                                curX = viewWidth / 2;
                            }
                            curView.layout(-curX, 0, viewWidth - curX, viewHeight);
                        }
                    }
                } else if (curX < 0) {
                    // A drag to the right makes curX negative; prePos clamps at 0, so the first
                    // page takes the edge branch.
                    int prePos = Math.max(0, mCurItem - 1);
                    if (prePos != mCurItem) {
                        state = STATUS_SCROLLING_BACK_PAGE;
                        if (null == mItemCache.get(prePos)) {
                            return super.onTouchEvent(event);
                        }
                        View preView = mItemCache.get(prePos).objView;
                        if (null == preView) {
                            return super.onTouchEvent(event);
                        }
                        // The previous page sits just left of the current one: curX -300 on a 1080
                        // px view puts it at -780..300 and the current page at 300..1380.
                        preView.layout(-viewWidth - curX, 0, -curX, viewHeight);
                        curView.layout(-curX, 0, viewWidth - curX, viewHeight);
                    } else {
                        if (prePos == mCurItem) {
                            state = STATUS_SCROLLING_BACK_PAGE_END;
                            if (Math.abs(curX) > viewWidth / 2) {
                                // On the first page the pull is capped at minus half a page, e.g.
                                // -540 on a 1080 px view.
                                curX = -viewWidth / 2;
                            }
                            curView.layout(-curX, 0, viewWidth - curX, viewHeight);
                        }
                    }
                }
             
                // 滑动监听
                if (null != mChangeListener) {
                    // The fraction is the share of a page dragged in either direction, e.g. |curX|
                    // 270 of 1080 gives 0.25, and the signed curX goes along as the pixel offset.
                    float scrollPercent = (float) (Math.abs(curX)) / viewWidth;
                    mChangeListener.onPageScrolled(mCurItem, scrollPercent, curX);
                    // DRAGGING is reported only on the first move of a drag, because
                    // changedScrollState returns true only on a transition.
                    if (changedScrollState(SCROLL_STATE_DRAGGING)) {
                        mChangeListener.onPageScrollStateChanged(scrollState);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            isSliding = false;
            // 速度
            mTracker.computeCurrentVelocity(1000);
            if (Math.abs(mTracker.getXVelocity()) > flingThreshold) {
                isFling = true;
            }
            try {
                // Idle is recorded without a callback, then changeView starts the settle
                // animation. A tap with no move leaves the paging state at STATUS_DONE, and
                // changeView then does nothing.
                changedScrollState(SCROLL_STATE_IDLE);
                changeView();
                getParent().requestDisallowInterceptTouchEvent(false);
            } catch (Exception e) {
                e.printStackTrace();
                return super.onTouchEvent(event);
            }
            break;
        }
        return true;
    }

    /**
     * Chooses the settle animation from the paging state. In the next and back cases a drag beyond
     * a quarter page goes to the neighbour, e.g. on 1080 px a |curX| of 300 exceeds 270 and
     * switches, while at 200 the page switches only when isFling is set and otherwise snaps back.
     * Edge states always bounce the page back.
     */
    private void changeView() {
        // 前後页面的位置
        int prePos = Math.max(0, mCurItem - 1);
        // Neighbour indices are clamped as in populate; they are used only in the next and back
        // cases, where onTouchEvent has already found them to differ from mCurItem.
        int nextPos = Math.min(mAdapter.getCount() - 1, mCurItem + 1);

        switch (state) {
        case STATUS_SCROLLING_NEXT_PAGE:
            // 若滑动不超过view的四分之一,并且非快速滑动，就设置为当前页面
            if (Math.abs(curX) <= viewWidth / 4) {
                Log.i("MYLOG", "\u8bbe\u7f6e\u5f53\u524d\u9875\u9762 state:STATUS_SCROLLING_NEXT_PAGE");
                if (isFling) {
                    scrollNextItem(nextPos);
                } else {
                    scrollCurItem(nextPos);
                }
            } else {// 否则设置为下个页面
                Log.i("MYLOG", "\u8bbe\u7f6e\u4e0b\u4e00\u9875\u9762 state:STATUS_SCROLLING_NEXT_PAGE");
                scrollNextItem(nextPos);
            }
            break;
        case STATUS_SCROLLING_BACK_PAGE:
            // 若滑动不超过view的四分之一,并且非快速滑动，就设置为当前页面
            if (Math.abs(curX) <= viewWidth / 4) {
                Log.i("MYLOG", "\u8bbe\u7f6e\u5f53\u524d\u9875\u9762 state:STATUS_SCROLLING_BACK_PAGE");
                if (isFling) {
                    scrollPreItem(prePos);
                } else {
                    scrollCurItem(prePos);
                }
            } else {// 否则设置为前一个页面
                Log.i("MYLOG", "\u8bbe\u7f6e\u524d\u4e00\u9875\u9762 state:STATUS_SCROLLING_BACK_PAGE");
                scrollPreItem(prePos);
            }
            break;
        case STATUS_SCROLLING_NEXT_PAGE_END:
            Log.i("MYLOG", "\u6b63\u5e38\u6eda\u52a8 state:STATUS_SCROLLING_NEXT_PAGE_END");
            scrollNextEnd();
            break;
        case STATUS_SCROLLING_BACK_PAGE_END:
            // 若滑动的是前面页面
            Log.i("MYLOG", "\u8bbe\u7f6e\u5f53\u524d\u9875\u9762 state:STATUS_SCROLLING_BACK_PAGE_END");
            scrollBackEnd();
            break;
        default:
            break;
        }
    }

    /**
     * Makes newCurrentItem current and ensures that it and each neighbour that exists is a child
     * with startX 0, -viewWidth and viewWidth; a cached page just gets its startX updated.
     * mCurItem is assigned before addNewItem runs because addNewItem orders new children against
     * it.
     */
    void populate(int newCurrentItem) {
        pagerNums = mAdapter.getCount();
        ItemInfo curItem = null;
        ItemInfo preItem = null;
        ItemInfo nextItem = null;

        int oldItem = mCurItem;
        mCurItem = newCurrentItem;

        // 获取页面的总数
        int totalNums = mAdapter.getCount();
        // On the first page prePos equals mCurItem and on the last page nextPos does, so the
        // missing neighbour is skipped below.
        int prePos = Math.max(0, mCurItem - 1);
        int nextPos = Math.min(totalNums - 1, mCurItem + 1);
        int currLeftX = 0;

        // 初始化当前的View
        curItem = mItemCache.get(mCurItem);
        if (curItem == null) {
            curItem = addNewItem(newCurrentItem, currLeftX);
        } else {
            ((LayoutParams) curItem.objView.getLayoutParams()).startX = currLeftX;
        }

        // 初始化前一个View
        if (mCurItem != prePos) {
            preItem = mItemCache.get(prePos);
            if (preItem == null) {
                preItem = addNewItem(prePos, -viewWidth);
            } else {
                ((LayoutParams) preItem.objView.getLayoutParams()).startX = -viewWidth;
            }
        }

        // 初始化后一个View
        if (mCurItem != nextPos) {
            nextItem = mItemCache.get(nextPos);
            if (nextItem == null) {
                nextItem = addNewItem(nextPos, viewWidth);
            } else {
                ((LayoutParams) nextItem.objView.getLayoutParams()).startX = viewWidth;
            }
        }

        // 移除距离当前页面两页及以上的缓存
        Iterator<Map.Entry<Integer, ItemInfo>> iter = mItemCache.entrySet().iterator();
        // Entries whose gravity lies two or more from the current page leave the cache and the
        // view group and go to destroyItem, e.g. with page 5 current, pages 4, 5 and 6 stay while
        // 3 and 7 go. iter.remove keeps the loop valid while entries are removed.
        while (iter.hasNext()) {
            Map.Entry<Integer, ItemInfo> entry = iter.next();
            ItemInfo ii = entry.getValue();
            if (ii != null && Math.abs(curItem.gravity - ii.gravity) >= 2) {
                iter.remove();
                removeView(ii.objView);
                mAdapter.destroyItem(this, ii.position, ii.objView);
            }
        }
    }

    /**
     * Gets the page view from the adapter, or a blank page when it returns null, adds it as a
     * child at startX and caches it under position; the put condition holds either way, so any
     * entry already at that position is replaced.
     */
    ItemInfo addNewItem(int position, int startX) {

        ItemInfo ii = new ItemInfo();
        ii.position = position;
        ii.gravity = position;
        ii.objView = (View) mAdapter.instantiateItem(this, position);
        if (null == ii.objView) {
            ii.objView = initNewView(startX);
        }
        // Children draw in index order: a page after the current one is inserted at index 0,
        // beneath the others, a page before it is appended on top, and the current page itself
        // also goes to index 0.
        if (mCurItem < position) {
            addView(ii.objView, 0, startX);
        } else if (mCurItem > position) {
            addView(ii.objView, -1, startX);
        } else {
            addView(ii.objView, 0, startX);
        }

        if (mItemCache.containsKey(position) || mItemCache.get(position) == null) {
            mItemCache.put(position, ii);
        }
        return ii;
    }

    /**
     * Takes every cached page out of the cache and the view group and hands it to destroyItem of
     * the adapter set at the time of the call; entries holding null are left in the map, which
     * callers clear afterwards.
     */
    void removeAllCache() {
        Iterator<Map.Entry<Integer, ItemInfo>> iter = mItemCache.entrySet().iterator();
        ItemInfo ii = null;
        while (iter.hasNext()) {
            Map.Entry<Integer, ItemInfo> entry = iter.next();
            ii = entry.getValue();
            if (ii != null) {
                iter.remove();
                removeView(ii.objView);
                mAdapter.destroyItem(this, ii.position, ii.objView);
            }
        }
    }

    /**
     * Slides the old page right from 0 to viewWidth while the new page comes in from -viewWidth to
     * 0, e.g. at fraction 0.5 on 1080 px the old page spans 540..1620 and the new one -540..540. A
     * page missing from the cache is fetched from the adapter or made blank but not added as a
     * child. At the end the state returns to STATUS_DONE, setCurrentItemInternal(int) repopulates
     * around curItem, and the new page is reported as selected.
     */
    void animationBackItem(final int oldItem, final int curItem, boolean smoothScroll) {
        state = STATUS_SCROLLING_ANIMATION;
        View curView;
        if (null == mItemCache.get(curItem)) {
            curView = (View) mAdapter.instantiateItem(this, curItem);
            if (null == curView) {
                curView = initNewView(-viewWidth);
            }

        } else {
            curView = mItemCache.get(curItem).objView;
        }

        View oldView;
        if (null == mItemCache.get(oldItem)) {
            oldView = (View) mAdapter.instantiateItem(this, oldItem);
            if (null == oldView) {
                oldView = initNewView(0);
            }

        } else {
            oldView = mItemCache.get(oldItem).objView;
        }

        final View finalOldView = oldView;
        final View finalCurView = curView;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float interpolatedTime = (Float) animation.getAnimatedValue();
                finalOldView.layout((int) (viewWidth * interpolatedTime), 0, (int) (viewWidth * interpolatedTime + viewWidth),
                        viewHeight);
                finalCurView.layout((int) (-viewWidth + viewWidth * interpolatedTime), 0, (int) (viewWidth * interpolatedTime),
                        viewHeight);
                if (mChangeListener != null) {
                    // The old page is reported with a positive pixel offset that grows from 0 to
                    // viewWidth.
                    mChangeListener.onPageScrolled(oldItem, interpolatedTime, (int) (viewWidth * interpolatedTime));
                    if (changedScrollState(SCROLL_STATE_SETTLING)) {
                        mChangeListener.onPageScrollStateChanged(scrollState);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATUS_DONE;
                setCurrentItemInternal(curItem);

                if (PagerHintView.this.mChangeListener != null) {
                    PagerHintView.this.mChangeListener.onPageSelected(mCurItem);
                }
                // Idle is recorded here without a listener call.
                changedScrollState(SCROLL_STATE_IDLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // A duration of 0 is used for moves without smooth scrolling.
        if (smoothScroll) {
            animator.setDuration(150);
        } else {
            animator.setDuration(0);
        }

        animator.start();
    }

    /**
     * Mirrors animationBackItem: the old page moves from 0 to -viewWidth and the new one from
     * viewWidth to 0, e.g. at fraction 0.25 on 1080 px the old page spans -270..810 and the new
     * one 810..1890. The listener gets the old page with a negative offset.
     */
    void animationNextItem(final int oldItem, final int curItem, boolean smoothScroll) {
        state = STATUS_SCROLLING_ANIMATION;
        View oldView;
        if (null == mItemCache.get(oldItem)) {
            oldView = (View) mAdapter.instantiateItem(this, oldItem);
            if (null == oldView) {
                oldView = initNewView(0);
            }
        } else {
            oldView = mItemCache.get(oldItem).objView;
        }
        View curView;
        if (null == mItemCache.get(curItem)) {
            curView = (View) mAdapter.instantiateItem(this, curItem);
            if (null == curView) {
                curView = initNewView(viewWidth);
            }
        } else {
            curView = mItemCache.get(curItem).objView;
        }

        final View finalOldView = oldView;
        final View finalCurView = curView;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float interpolatedTime = (Float) animation.getAnimatedValue();
                finalOldView.layout((int) (0 - viewWidth * interpolatedTime), 0, (int) (viewWidth - viewWidth * interpolatedTime),
                        viewHeight);
                finalCurView.layout((int) (viewWidth - viewWidth * interpolatedTime), 0,
                        (int) (viewWidth * 2 - viewWidth * interpolatedTime), viewHeight);
                if (mChangeListener != null) {
                    mChangeListener.onPageScrolled(oldItem, interpolatedTime, 0 - (int) (viewWidth * interpolatedTime));
                    if (changedScrollState(SCROLL_STATE_SETTLING)) {
                        mChangeListener.onPageScrollStateChanged(scrollState);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATUS_DONE;
                setCurrentItemInternal(curItem);
                if (PagerHintView.this.mChangeListener != null) {
                    PagerHintView.this.mChangeListener.onPageSelected(mCurItem);
                }
                changedScrollState(SCROLL_STATE_IDLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        if (smoothScroll) {
            animator.setDuration(150);
        } else {
            animator.setDuration(0);
        }

        animator.start();
    }

    /**
     * Snaps back to the current page after a short drag, over 150 ms; both mCurItem and
     * neighbourPos must be in mItemCache. For a positive curX the offset shrinks linearly to 0,
     * e.g. curX 200 at fraction 0.5 gives x 100, which puts the current page at -100..980 and the
     * neighbour at 980..2060 on 1080 px.
     */
    private void scrollCurItem(final int neighbourPos) {
        state = STATUS_SCROLLING_ANIMATION;

        final View curView = mItemCache.get(mCurItem).objView;
        final View neighbourView = mItemCache.get(neighbourPos).objView;

        if (curX >= 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float interpolatedTime = (Float) animation.getAnimatedValue();
                    int x = curX - (int) (curX * interpolatedTime);
                    curView.layout(0 - x, 0, viewWidth - x, viewHeight);
                    neighbourView.layout(viewWidth - x, 0, 2 * viewWidth - x, viewHeight);
                    if (null != mChangeListener) {
                        mChangeListener.onPageScrolled(mCurItem, interpolatedTime, 0 - x);
                        if (changedScrollState(SCROLL_STATE_SETTLING)) {
                            mChangeListener.onPageScrollStateChanged(scrollState);
                        }
                }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The page has not changed, so the current page is reported as selected.
                    if (null != mChangeListener) {
                        mChangeListener.onPageSelected(mCurItem);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Resetting curX ends the drag, so the next gesture starts from offset 0.
                    curX = 0;
                state = STATUS_DONE;
                changedScrollState(SCROLL_STATE_IDLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animator.setDuration(150);
            animator.start();
        } else {
 
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float interpolatedTime = (Float) animation.getAnimatedValue();
                    // Here curX is negative and x runs from |curX| down to 0, e.g. -200 at
                    // fraction 0.25 gives 150, so the current page sits at 150..1230 and the
                    // previous page at -930..150, and the offset is reported as a positive value.
                    int x = Math.abs(curX) - (int) (Math.abs(curX) * interpolatedTime);
                    curView.layout(x, 0, viewWidth + x, viewHeight);
                    neighbourView.layout(-viewWidth + x, 0, Math.abs(x), viewHeight);
                    if (null != mChangeListener) {
                        mChangeListener.onPageScrolled(mCurItem, interpolatedTime, x);
                        if (changedScrollState(SCROLL_STATE_SETTLING)) {
                            mChangeListener.onPageScrollStateChanged(scrollState);
                        }
                    }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (null != mChangeListener) {
                        mChangeListener.onPageSelected(mCurItem);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                curX = 0;
                state = STATUS_DONE;
                changedScrollState(SCROLL_STATE_IDLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animator.setDuration(150);
            animator.start();
        }
    }

    // 滑动前一页面
    private void scrollPreItem(final int prePos) {
        // Completes a move to the previous page: x runs from the negative curX to -viewWidth, e.g.
        // curX -400 on 1080 px gives x -740 at fraction 0.5, putting the previous page at
        // -340..740 and the current one at 740..1820. When either page is missing from the cache,
        // the exception is caught and no animation starts.
        state = STATUS_SCROLLING_ANIMATION;

        final View curView;
        final View preView;
        try {
            curView = mItemCache.get(mCurItem).objView;
            preView = mItemCache.get(prePos).objView;
        } catch (Exception e) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float interpolatedTime = (Float) animation.getAnimatedValue();
                int x = curX - (int) ((viewWidth + curX) * interpolatedTime);
                preView.layout(-viewWidth - x, 0, 0 - x, viewHeight);
                curView.layout(0 - x, 0, viewWidth - x, viewHeight);
                if (PagerHintView.this.mChangeListener != null) {
                    PagerHintView.this.mChangeListener.onPageScrolled(mCurItem, interpolatedTime, 0 - x);
                    if (changedScrollState(SCROLL_STATE_SETTLING)) {
                        PagerHintView.this.mChangeListener.onPageScrollStateChanged(scrollState);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At the start the page being left is reported as selected; the page arrived at is
                // reported again when the animation ends.
                if (PagerHintView.this.mChangeListener != null) {
                    PagerHintView.this.mChangeListener.onPageSelected(mCurItem);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                curX = 0;
                state = STATUS_DONE;
                // mCurItem still holds the page the drag started on, so this call makes prePos
                // current without animation, and the new page is then reported.
                setCurrentItemInternal(prePos);
                if (PagerHintView.this.mChangeListener != null) {
                    PagerHintView.this.mChangeListener.onPageSelected(mCurItem);
                }
                changedScrollState(SCROLL_STATE_IDLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.setDuration(150);
        animator.start();

    }

    /**
     * Completes a move to the next page: x runs from curX to viewWidth, e.g. curX 400 on 1080 px
     * gives 740 at fraction 0.5, putting the current page at -740..340 and the next one at
     * 340..1420, and the listener receives -x.
     */
    private void scrollNextItem(final int nextPos) {
        state = STATUS_SCROLLING_ANIMATION;

        final View curView;
        final View nextView;
        try {
            // As in scrollPreItem, a missing cache entry ends the method before any animation
            // starts, with the exception printed.
            curView = mItemCache.get(mCurItem).objView;
            nextView = mItemCache.get(nextPos).objView;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float interpolatedTime = (Float) animation.getAnimatedValue();
                int x = curX + (int) ((viewWidth - curX) * interpolatedTime);
                curView.layout(0 - x, 0, viewWidth - x, viewHeight);
                nextView.layout(viewWidth - x, 0, 2 * viewWidth - x, viewHeight);
                if (null != PagerHintView.this.mChangeListener) {
                    PagerHintView.this.mChangeListener.onPageScrolled(mCurItem, interpolatedTime, 0 - x);
                    if (changedScrollState(SCROLL_STATE_SETTLING)) {
                        PagerHintView.this.mChangeListener.onPageScrollStateChanged(scrollState);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (PagerHintView.this.mChangeListener != null) {
                    PagerHintView.this.mChangeListener.onPageSelected(mCurItem);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                curX = 0;
                state = STATUS_DONE;

                // The same as in scrollPreItem: this makes nextPos current, then reports it.
                setCurrentItemInternal(nextPos);
                if (PagerHintView.this.mChangeListener != null) {
                    PagerHintView.this.mChangeListener.onPageSelected(mCurItem);
                }
                changedScrollState(SCROLL_STATE_IDLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.setDuration(150);
        animator.start();
    }

    // 滑底的事件
    private void scrollNextEnd() {
        // Bounces the last page back after an edge drag: x shrinks from curX, at most half a page,
        // to 0, e.g. 540 at fraction 0.5 gives 270 and the page spans -270..810. The page reported
        // as selected at the end is the unchanged current page.
        state = STATUS_SCROLLING_ANIMATION;

        final View curView;
        try {
            curView = mItemCache.get(mCurItem).objView;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float interpolatedTime = (Float) animation.getAnimatedValue();
                int x = curX - (int) (curX * interpolatedTime);
                curView.layout(-x, 0, viewWidth - x, viewHeight);
                if (PagerHintView.this.mChangeListener != null) {
                    PagerHintView.this.mChangeListener.onPageScrolled(mCurItem, interpolatedTime, 0 - x);
                    if (changedScrollState(SCROLL_STATE_SETTLING)) {
                        PagerHintView.this.mChangeListener.onPageScrollStateChanged(scrollState);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                curX = 0;
                state = STATUS_DONE;
                if (PagerHintView.this.mChangeListener != null) {
                    PagerHintView.this.mChangeListener.onPageSelected(mCurItem);
                }
                changedScrollState(SCROLL_STATE_IDLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.setDuration(150);
        animator.start();
    }

    // 滑顶的事件
    private void scrollBackEnd() {
        // Bounces the first page back: curX is negative, at most half a page, and x rises to 0,
        // e.g. -540 at fraction 0.5 gives -270, so the page spans 270..1350 while the listener
        // gets 270.
        state = STATUS_SCROLLING_ANIMATION;

        final View curView;
        try {
            curView = mItemCache.get(mCurItem).objView;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float interpolatedTime = (Float) animation.getAnimatedValue();
                int x = curX - (int) (curX * interpolatedTime);
                curView.layout(0 - x, 0, viewWidth - x, viewHeight);
                if (PagerHintView.this.mChangeListener != null) {
                    PagerHintView.this.mChangeListener.onPageScrolled(mCurItem, interpolatedTime, 0 - x);
                    if (changedScrollState(SCROLL_STATE_SETTLING)) {
                        PagerHintView.this.mChangeListener.onPageScrollStateChanged(scrollState);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                curX = 0;
                state = STATUS_DONE;
                if (PagerHintView.this.mChangeListener != null) {
                    PagerHintView.this.mChangeListener.onPageSelected(mCurItem);
                }
                changedScrollState(SCROLL_STATE_IDLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.setDuration(150);
        animator.start();
    }

    /**
     * 判断是否滚动状态发生变化
     */
    private boolean changedScrollState(int state) {
        // The parameter shadows the paging field named state but affects only scrollState. The new
        // value is always stored and the result tells whether it differed, e.g. SETTLING after
        // DRAGGING gives true and a second SETTLING gives false.
        boolean isChanged = true;
        if (state == scrollState) {
            isChanged = false;
        }
        scrollState = state;
        return isChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever their mode, and each child is measured at exactly that
        // size so pages fill the view, e.g. an AT_MOST width of 1080 makes the pager and every
        // page 1080 wide.
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        mHeight = heightSpecSize;
        mWidth = widthSpecSize;
        Log.i("MYLOG", "onMeasure:");
        // 子View的宽高，模式采用EXACTLY
        measureChildren(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places each child at its startX with the full measured size, e.g. startX -1080 puts the
        // previous page at -1080..0; the l and t arguments are not used. viewWidth and viewHeight
        // are then refreshed from the laid-out size for later drags and animations.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            PagerHintView.LayoutParams params = (PagerHintView.LayoutParams) view.getLayoutParams();
            view.layout(params.startX, 0, mWidth + params.startX, mHeight);
        }
        viewHeight = getHeight();
        viewWidth = getWidth();
        Log.i("MYLOG", "onLayout");
    }

    /**
     * startX is the child's left edge relative to the pager as read by onLayout: 0 for the shown
     * page, and -viewWidth or viewWidth for the neighbours that populate places.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int startX;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * From this class onPageScrollStateChanged receives only SCROLL_STATE_DRAGGING or
     * SCROLL_STATE_SETTLING, and onPageSelected can arrive both at the start and at the end of one
     * settle animation.
     */
    public interface onTabPageChangeListener {
        /**
         * This method will be invoked while a page is being scrolled.
         * 
         * @param position
         *            The index of the page being scrolled
         * @param positionOffset
         *            The scrolled fraction of the page
         * @param positionOffsetPixels
         *            The scroll offset relative to the group, in pixels
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * Callback method to be invoked when a page becomes
         * selected.
         * 
         * @param position
         *            Index of the page
         */
        public void onPageSelected(int position);

        /**
         * Callback method to be invoked when the scroll state
         * changed.
         * 
         * @param state
         *            The new scroll state.
         */
        public void onPageScrollStateChanged(int state);
    }

    /**
     * As a non-static inner class, each adapter instance is tied to an enclosing PagerHintView.
     * instantiateItem's result is cast to View, so it must be a View or null, and null yields a
     * blank page. destroyItem receives that view when its page leaves the cache.
     */
    public abstract class PagerHintAdapter {
        /**
         * 返回页面的总数
         */
        public abstract int getCount();

        /**
         * 判断页面是否生成对象。一般直接return （view == object）;
         */
        public abstract boolean isViewFromObject(View view, Object object);

        public abstract Object instantiateItem(ViewGroup container, int i);

        public abstract void destroyItem(ViewGroup container, int position, Object obj);
    }

}
