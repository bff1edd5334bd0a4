/*
 * Builds the paged views of the app-open hint tab. initView records the tab index, copies the
 * hints into appOpenDatas, and builds one vertical LinearLayout of up to three TextViews per page.
 * It then wraps each page in a padded LinearLayout and returns appOpenHintPages, the same list
 * instance on every call. Each filled cell carries an AppOpenClickInfo tag with a snapshot of its
 * AppOpen or DefaultOpen item, and a click passes the view to the registered listener. showView
 * only refreshes the data copy and returns the pages already built.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.appopen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.robot.uicomlib.tabhint.base.DeviceTools;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintView;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener.OnHintItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the hint items into pages of up to cellsPerPage (3) TextViews stacked vertically, and
 * wraps each page with vertical padding.
 */
public class AppOpenHintLayout extends HintView implements View.OnClickListener{
    /**
     * Mixed AppOpen and DefaultOpen items. An item of any other type still gets a cell with a
     * background and a click listener, but no text or tag.
     */
    private List<Object> appOpenDatas;
    /**
     * Cleared and refilled on each build rather than replaced, so a caller holding the returned
     * list sees the new pages.
     */
    private List<View> appOpenHintPages;
    private int cellsPerPage = 3;
    private Context context;
    private int bottom;
    private OnHintItemClickListener mOnHintItemClickListener;
    private int index;
    /**
     * Set by initView and copied into every cell's click tag, so it must be set before the pages
     * are built.
     */
    private int mTabIndex;

    /**
     * Snapshot of a DefaultOpen stored as the tag object of its cell; index is the item's position
     * in the whole appOpenDatas list.
     */
    private class DefaultItem {
        String id;
        String value;
        String action;
        String url;
        int index;
    }
    /**
     * Snapshot of an AppOpen stored as the tag object of its cell; str holds the displayed value
     * and index its position in the whole list.
     */
    private class AppOpenItem{
        String id;
        String str;
        String type;
        String url;
        int index;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public AppOpenHintLayout(Context context) {
        this.context = context;
    }

    public List<View> initAppOpenView(List<?> hintArray) {

        if (appOpenHintPages == null) {
            appOpenHintPages = new ArrayList<>();
        }
        if (appOpenDatas == null) {
            appOpenDatas = new ArrayList<>();
        }
        // The order matters: the data must be copied before pages are built, and wrapping reads
        // and replaces the built pages, so it must come last and run once per build.
        setAppOpenDatas(hintArray);
        buildAppOpenHintLayouts();
        buildWrapLayouts();
        return appOpenHintPages;
    }
    /**
     * Each page goes into a full-width LinearLayout with 15dp top and bottom padding. The wrappers
     * are collected in a separate list first because appOpenHintPages is being read in the loop,
     * and then they replace its contents.
     */
    private void buildWrapLayouts(){
        List<View> hintPagesTmp = new ArrayList<>();
        LinearLayout linearLayout;
        for(int i = 0; i < appOpenHintPages.size(); i++){
            linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding = DeviceTools.dip2px(context, 15);
            linearLayout.setPadding(0, padding, 0, padding);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.addView(appOpenHintPages.get(i));
            hintPagesTmp.add(linearLayout);
        }
        appOpenHintPages.clear();
        appOpenHintPages.addAll(hintPagesTmp);
    }
    /**
     * Builds no views, so the returned pages still show the data from the last initView even
     * though appOpenDatas now holds the new hints.
     */
    private List<View> showAppOpenView(List<?> hintArray) {
        if (appOpenHintPages == null) {
            appOpenHintPages = new ArrayList<>();
        }
        if (appOpenDatas == null) {
            appOpenDatas = new ArrayList<>();
        }
        setAppOpenDatas(hintArray);
        return appOpenHintPages;
    }


    private void buildAppOpenHintLayouts() {
        if (appOpenHintPages == null) {
            return;
        }
        for (View lyt : appOpenHintPages) {
            lyt = null;
        }
        appOpenHintPages.clear();

        if (appOpenDatas == null) {
            return;
        }
        // Ceiling division. For example, 7 items with cellsPerPage 3 gives (7 + 2) / 3 = 3 pages,
        // and the last page holds one item.
        int pageCnt = (appOpenDatas.size() + cellsPerPage - 1) / cellsPerPage;
        // surplus is the number of items from the first cell of the current page to the end of the
        // list. It is taken at j == 0 and kept for the rest of the page; with 7 items, the third
        // page starts at index 6, so surplus is 1. It is at least 1, because every page's first
        // cell has an item.
        int index = 0, surplus = 0;
        for (int i = 0; i < pageCnt; i++) {
            LinearLayout lyt = new LinearLayout(context);
            lyt.setOrientation(LinearLayout.VERTICAL);
            Object tmpObj = null;
            AppOpenItem appOpenItem = null;
            DefaultItem defaultItem = null;
            for (int j = 0; j < cellsPerPage; j++) {
                index = i * cellsPerPage + j;
                if (j == 0) {
                    surplus = appOpenDatas.size() - index;
                }
                // Each cell is inflated fresh, is 40dp tall with 18dp side margins, and shows one
                // line ellipsized in the middle.
                TextView tv = (TextView) DuerSDKImpl.getRes().inflate(context,R.layout.robot_layout_textview, null);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DeviceTools.dip2px(context, 40));
                textParams.leftMargin = DeviceTools.dip2px(context, 18);
                textParams.rightMargin = DeviceTools.dip2px(context, 18);
                tv.setLayoutParams(textParams);
                tv.setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.CENTER_HORIZONTAL);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                if (index < appOpenDatas.size()) {
                    tmpObj = appOpenDatas.get(index);
                    if(tmpObj instanceof AppOpen){
                        tv.setText(((AppOpen)tmpObj).getValue());
                        appOpenItem = new AppOpenItem();
                        appOpenItem.str = ((AppOpen)tmpObj).getValue();
                        appOpenItem.id = ((AppOpen)tmpObj).getId();
                        appOpenItem.type = ((AppOpen)tmpObj).getType();
                        appOpenItem.url = ((AppOpen)tmpObj).getUrl();
                        appOpenItem.index = index;
                        AppOpenClickInfo hintClickInfo = new AppOpenClickInfo();
                        // subItemIndex is the position in the whole list, not within the page; on
                        // the second page the first cell has index 3.
                        hintClickInfo.subItemIndex = index;
                        hintClickInfo.tabIndex = mTabIndex;
                        hintClickInfo.hintType = HintType.FUNCTION;
                        hintClickInfo.object = appOpenItem;
                        tv.setTag(hintClickInfo);
                        tv.setVisibility(View.VISIBLE);
                    }else if(tmpObj instanceof DefaultOpen){
                        tv.setText(((DefaultOpen)tmpObj).getValue());
                        defaultItem = new DefaultItem();
                        defaultItem.value = ((DefaultOpen)tmpObj).getValue();
                        defaultItem.url = ((DefaultOpen)tmpObj).getUrl();
                        defaultItem.action = ((DefaultOpen)tmpObj).getAction();
                        defaultItem.id = ((DefaultOpen)tmpObj).getId();
                        defaultItem.index = index;
                        AppOpenClickInfo hintClickInfo = new AppOpenClickInfo();
                        hintClickInfo.subItemIndex = index;
                        hintClickInfo.tabIndex = mTabIndex;
                        hintClickInfo.hintType = HintType.FUNCTION;
                        hintClickInfo.object = defaultItem;
                        tv.setTag(hintClickInfo);
                        tv.setVisibility(View.VISIBLE);
                    }
                    Drawable bgDrawable = getTextViewBg(j, surplus);
                    // Although clickable is cleared here, Android's setOnClickListener makes the
                    // view clickable again, so the cell still receives clicks.
                    tv.setClickable(false);
                    tv.setBackgroundDrawable(bgDrawable);
                    tv.setOnClickListener(this);
                    lyt.addView(tv);
                } else {
                    // On the first page no filler is added, so 2 items give a single page of two
                    // cells. Later pages are padded with invisible cells to three rows; with 7
                    // items, the third page has one item and two invisible cells.
                    if (i > 0) {
                        tv.setText("");
                        tv.setVisibility(View.INVISIBLE);
                        lyt.addView(tv);
                    }
                }
            }
            appOpenHintPages.add(lyt);
        }
    }

    /**
     * Copies the elements into the internal list, so later changes to the caller's list do not
     * reach the layout. A null argument leaves the list empty.
     */
    public void setAppOpenDatas(List<?> words) {
        if (appOpenDatas != null) {
            appOpenDatas.clear();
        } else {
            appOpenDatas = new ArrayList<>();
        }
        if (words != null) {
            int count = words.size();
            Object tmpValue = null;
            for (int i = 0; i < count; i++) {
                tmpValue = words.get(i);
                appOpenDatas.add(tmpValue);
            }
        }
    }

    /**
     * 设置背景
     *
     * @param cell
     * @param surplus
     * @return
     */
    private Drawable getTextViewBg(int cell, int surplus) {
        int bgId = 0;
        if (surplus == 2) {
            if (cell==0) {
                bgId = R.drawable.guide_text_top_bg_selector;
            }else{
                bgId  = R.drawable.guide_text_bottom_bg_selector;
            }
        } else if (surplus == 3) {
            if (cell==0) {
                bgId = R.drawable.guide_text_top_bg_selector;
            }else if(cell ==1){
                bgId  = R.drawable.guide_text_center_bg_selector;
            }else{
                bgId = R.drawable.guide_text_bottom_bg_selector;
            }
        } else if(surplus > 3){
            if (cell==0) {
                bgId = R.drawable.guide_text_top_bg_selector;
            }else if(cell==1){
                bgId  = R.drawable.guide_text_center_bg_selector;
            }else{
                bgId = R.drawable.guide_text_bottom_bg_selector;
            }
        }

        if (surplus == 1) {
            bgId = R.drawable.guide_text_one_bg_selector;
        }

        return context.getResources().getDrawable(bgId);
    }

    @Override
    public List<View> initView(int tabIndex, List<?> allHints) {
        // Stored before the build so every tag created in it carries this tab's index.
        mTabIndex = tabIndex;

        return initAppOpenView(allHints);
    }

    @Override
    public List<View> showView(List<?> allHints) {
        return showAppOpenView(allHints);
    }

    @Override
    public void onClick(View v) {
        // A listener must be registered before the first click; the view passed on carries the
        // AppOpenClickInfo tag that identifies the item.
        mOnHintItemClickListener.OnHintItemClick(v);
    }

    @Override
    public void setOnHintItemClickListener(OnHintItemClickListener onHintItemClickListener) {
        mOnHintItemClickListener = onHintItemClickListener;
    }
}
