/*
 * Builds a vertical picker with a title row holding cancel and confirm buttons above a row of
 * lineNum equally wide WheelViews. Each wheel is tagged with its position, so scroll callbacks can
 * find the matching ItemInfo, which caches that wheel's selected text and id. setAdapter seeds the
 * cache from item 0, scroll end refreshes it from the current item, and change events only restyle
 * the item text. Clicking either button joins the cached texts and ids into comma-separated
 * strings and puts them in a FinishItemInfo. That object is set as the button's tag and the button
 * is passed to the OnFinishListener.
 */
package com.baidu.robot.thirdparty.wheel.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.robot.thirdparty.wheel.adapters.SelectViewAdapter;
import com.baidu.robot.thirdparty.wheel.listener.ChangeListener;
import com.baidu.robot.thirdparty.wheel.listener.FinishItemInfo;
import com.baidu.robot.thirdparty.wheel.listener.OnFinishListener;
import com.baidu.robot.thirdparty.wheel.listener.ScrollListener;
import com.baidu.robot.uicomlib.tabhint.base.DeviceTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 多个滚轮view
 * 
 */
public class LinearWheelView extends LinearLayout implements
        OnWheelChangedListener, OnWheelScrollListener, View.OnClickListener {

    /**
     * Kept so the layout helpers, which run from the constructors, can create child views.
     */
    private Context context;
    /**
     * Position i here matches position i in mItems and the tag i on the wheel; createWheelView
     * rebuilds both lists together.
     */
    private List<WheelView> childViews;
    private List<ItemInfo> mItems;
    private ChangeListener changeListener;
    private ScrollListener scrollListener;
    private OnFinishListener onFinishListener;

    /**
     * These are font sizes for TextView.setTextSize: maxSize goes to the item matching the current
     * text and minSize to the rest. Changing them takes effect only at the next restyle.
     */
    private int maxSize = 20;
    private int minSize = 16;

    private FrameLayout titleLayout;
    private LinearLayout wheelLayout;

    private TextView confirmBtn, cancelBtn;

    /**
     * Shared by getSelectString and getSelectId; each empties it first and returns toString, so a
     * returned string is unaffected by the next call.
     */
    private StringBuilder sb;

    public OnFinishListener getOnFinishListener() {
        return onFinishListener;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public ChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Constructor
     */
    public LinearWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public LinearWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LinearWheelView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Field initializers run before the constructor body, so init() already sees 1 here.
     */
    private int lineNum = 1;// 滚轮的个数

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#f8f8f8"));

        // The title is added before the wheels so it sits on top in this vertical layout.
        removeAllViews();
        initTitleLayout();
        createWheelView();
    }

    /** 创建默认的title layout */
    private void initTitleLayout() {

        FrameLayout.LayoutParams layoutParams = null;
        LinearLayout.LayoutParams titleParams = null;
        titleLayout = new FrameLayout(context);

        // The title row spans the full width and is 40dp tall.
        titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                DeviceTools.dip2px(context, 40));
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        confirmBtn = new TextView(context);
        confirmBtn.setPadding(DeviceTools.dip2px(context, 15),
                DeviceTools.dip2px(context, 0), DeviceTools.dip2px(context, 15),
                DeviceTools.dip2px(context, 0));
        confirmBtn.setTextColor(Color.parseColor("#11aeff"));
        confirmBtn.setText("确定");
        confirmBtn.setBackgroundColor(Color.parseColor("#f8f8f8"));
        confirmBtn.setOnClickListener(this);

        cancelBtn = new TextView(context);
        cancelBtn.setPadding(DeviceTools.dip2px(context, 15),
                DeviceTools.dip2px(context, 0), DeviceTools.dip2px(context, 15),
                DeviceTools.dip2px(context, 0));
        cancelBtn.setText("取消");
        cancelBtn.setTextColor(Color.parseColor("#11aeff"));
        cancelBtn.setBackgroundColor(Color.parseColor("#f8f8f8"));
        cancelBtn.setOnClickListener(this);

        // Cancel is pinned to the left and confirm to the right of the FrameLayout.
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.leftMargin = DeviceTools.dip2px(context, 15);
        layoutParams.topMargin = DeviceTools.dip2px(context, 2.5f);

        titleLayout.addView(cancelBtn, layoutParams);

        // A new params object is needed here; reusing the first would also move the cancel button
        // to the right, since both children would share one instance.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = DeviceTools.dip2px(context, 15);
        layoutParams.topMargin = DeviceTools.dip2px(context, 2.5f);

        titleLayout.addView(confirmBtn, layoutParams);

        titleParams.topMargin = DeviceTools.dip2px(context, 10);

        addView(titleLayout, titleParams);
    }

    /** 动态创建wheelview */
    private void createWheelView() {
        LayoutParams layoutParams = null;
        wheelLayout = new LinearLayout(context);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = DeviceTools.dip2px(context, 10);
        layoutParams.rightMargin = DeviceTools.dip2px(context, 10);

        wheelLayout.setLayoutParams(layoutParams);

        // The lists are reused on rebuild; clearing them drops the old wheels that the caller
        // already removed from the layout.
        if (childViews == null) {
            childViews = new ArrayList<WheelView>();
        } else
            childViews.clear();

        if (mItems == null) {
            mItems = new ArrayList<ItemInfo>();
        } else
            mItems.clear();

        LinearLayout.LayoutParams params = null;
        WheelView wheelView = null;
        ItemInfo ii = null;

        // Width 0 with weight 1 splits the row equally; for example, three wheels each take a
        // third of the width.
        for (int i = 0; i < lineNum; i++) {
            params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;

            wheelView = new WheelView(context);

            ii = new ItemInfo();
            ii.index = i;
            ii.tagText = "";

            wheelView.setVisibleItems(5);
            // This view listens to every wheel, so the per-wheel events come back through
            // onChanged and the scroll callbacks below.
            wheelView.addChangingListener(this);
            wheelView.addScrollingListener(this);
            wheelView.setCurrentItem(0);

            // The Integer tag is how the callbacks map a wheel back to its mItems slot.
            wheelView.setTag(i);

            wheelLayout.addView(wheelView, i, params);

            childViews.add(wheelView);
            mItems.add(ii);
        }
        addView(wheelLayout);
    }

    /** 设置adapter */
    public void setAdapter(SelectViewAdapter adapter, int index) {
        // An index out of range is ignored; for example, index 2 with two wheels does nothing.
        if (index < 0 || index >= lineNum)
            return;

        WheelView childView = childViews.get(index);
        ItemInfo ii = mItems.get(index);

        if (childView != null) {
            childView.setViewAdapter(adapter);
            childView.setCurrentItem(0);

            // The cache is seeded from item 0 so that a confirm without any scrolling still
            // reports the first item.
            ii.tagText = adapter.getItemString(0);
            ii.id = adapter.getItemId(0);

            setTextviewSize(childView, adapter);
        }
    }

    /** 设置线性滚轮的滚轮个数 */
    public void setLineNum(int lineNum) {
        // This discards every wheel, adapter and cached selection, so call it before setAdapter. A
        // count of 0 or less builds no wheels.
        this.lineNum = lineNum;
        removeAllViews();
        initTitleLayout();
        createWheelView();
    }

    /** 滚轮动态的字体的最大字体 */
    public int getMaxTextSize() {
        return maxSize;
    }

    public void setMaxTextSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /** 滚轮动态的字体的最小字体 */
    public int getMinTextSize() {
        return minSize;
    }

    public void setMinTextSize(int minSize) {
        this.minSize = minSize;
    }

    /**
     * @description 设置滚轮item的字体最大最小值
     *
     */
    public void setTextviewSize(WheelView wheelView, SelectViewAdapter adapter) {

        // Every view the adapter returns must be a TextView, or the cast below throws
        // ClassCastException.
        ArrayList<View> arrayList = adapter.getTextViews();
        int size = arrayList.size();
        int cur = wheelView.getCurrentItem();
        String curText = adapter.getItemString(cur).toString();

        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) arrayList.get(i);
            String str = textView.getText().toString();
            // Matching is by text rather than position, so every item whose text equals the
            // current one is highlighted; for example, two "A" entries both turn black when one is
            // selected.
            if (str.equals(curText)) {
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setTextSize(maxSize);
            } else {
                textView.setTextColor(Color.parseColor("#888888"));
                textView.setTextSize(minSize);
            }
        }
    }

    /** 滑动监听 **/
    public void onScrollingStarted(WheelView wheel) {

        // Only wheels carrying an Integer tag, as set in createWheelView, are forwarded.
        if (scrollListener != null) {
            Object obj = wheel.getTag();
            if (obj instanceof Integer) {
                scrollListener.onScrollingStarted(wheel);
            }
        }
    }

    public void onScrollingFinished(WheelView wheel) {

        // The restyle comes first, then the cache for this wheel is refreshed from its settled
        // current item.
        SelectViewAdapter curAdapter = wheel.getViewAdapter();
        setTextviewSize(wheel, curAdapter);

        Object obj = wheel.getTag();
        if (obj instanceof Integer) {
            ItemInfo ii = mItems.get((Integer) obj);
            ii.tagText = curAdapter.getItemString(wheel.getCurrentItem());
            ii.id = curAdapter.getItemId(wheel.getCurrentItem());
        }

		if (scrollListener != null) {
			scrollListener.onScrollingFinished(wheel);
		}
    }

    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // This updates the styling only. The cached text and id in mItems change at scroll end or
        // in setAdapter.
        setTextviewSize(wheel, wheel.getViewAdapter());

        if (changeListener != null) {
            changeListener.onChange(wheel, oldValue, newValue);
        }
    }

    /**
     * @description 返回指定滚轮所选中的 字符串
     */
    public String getIndexCurrentText(int index) {
        // Indexes are clamped instead of rejected: with three wheels, -3 reads slot 0 and 5 reads
        // slot 2.
        if (mItems == null)
            return "";

        if (index < 0)
            index = 0;
        else if (index >= mItems.size())
            index = mItems.size() - 1;

        return mItems.get(index).tagText;
    }

    /** 获取选择结果字符串 */
    private String getSelectString() {
        if (sb == null)
            sb = new StringBuilder();
        else
            sb.delete(0, sb.length());

        if (mItems != null) {
            int size = mItems.size();

            ItemInfo ii = null;
            for (int i = 0; i < size; i++) {
                ii = mItems.get(i);
                // Empty entries are skipped and a comma goes only between kept entries, e.g.
                // "a","","c" gives "a,c" and "a","b","" gives "a,b".
                if (!TextUtils.isEmpty(ii.tagText)) {
                    // The separator is added only once something is already in the buffer, so no
                    // leading comma appears.
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(ii.tagText);
                }
            }
        }

        return sb.toString();
    }

    /** 获取选择结果的id */
    private String getSelectId() {
        if (sb == null)
            sb = new StringBuilder();
        else
            sb.delete(0, sb.length());

        if (mItems != null) {
            int size = mItems.size();

            ItemInfo ii = null;
            for (int i = 0; i < size; i++) {
                ii = mItems.get(i);
                // Ids are filtered on their own, so a wheel with text but an empty id still
                // appears in selectString but drops out of selectId, and the two lists then differ
                // in length.
                if (!TextUtils.isEmpty(ii.id)) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(ii.id);
                }
            }
        }

        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Both buttons build the same result and differ only in clickType; nothing happens without
        // an OnFinishListener.
        if (v == confirmBtn) {
            if (onFinishListener != null) {
                FinishItemInfo itemInfo = new FinishItemInfo();
                itemInfo.selectString = getSelectString();
                itemInfo.selectId = getSelectId();
                itemInfo.clickType = FinishItemInfo.CLICK_CONFIRM;

                // The result travels on the button's tag, so the listener reads it back through
                // v.getTag().
                v.setTag(itemInfo);
                onFinishListener.onWheelClick(v);
            }

        } else if (v == cancelBtn) {
            if (onFinishListener != null) {
                FinishItemInfo itemInfo = new FinishItemInfo();
                itemInfo.selectString = getSelectString();
                itemInfo.selectId = getSelectId();
                itemInfo.clickType = FinishItemInfo.CLICK_CANCEL;

                v.setTag(itemInfo);
                onFinishListener.onWheelClick(v);
            }
        }
    }

    private class ItemInfo {
        /**
         * These hold the selected text and id as of the last setAdapter or scroll end, not live
         * wheel state.
         */
        String tagText;
        String id;
        int index;
    }
}
