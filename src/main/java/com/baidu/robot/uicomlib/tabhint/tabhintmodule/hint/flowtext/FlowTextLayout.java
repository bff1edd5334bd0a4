/*
 * Lays out flow-text hints as pages of centred, single-line TextViews and hands the pages back as
 * a list of views. initView or showView calls initFlowTextLayout, which clears state, copies the
 * FlowText data, fills pages row by row in buildFlowTextLayouts, then wraps each page in a padded
 * container. During the build, flowTextLayouts holds bare page layouts indexed by currentPage, and
 * each page holds horizontal rows. Only after buildWrapLayouts does it hold the wrapper views that
 * callers receive. Each TextView carries a FlowTextClickInfo tag and forwards its clicks to the
 * item click listener.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.flowtext;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.robot.uicomlib.tabhint.base.DeviceTools;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintView;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener.OnHintClickListener;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener.OnHintItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FlowTextLayout extends HintView implements View.OnClickListener {

    private Context mContext;
    private OnHintItemClickListener mOnHintItemClickListener;
    private OnHintClickListener mOnHintClickListener;
    /**
     * Number of rows a page holds before the next item starts a new page.
     */
    int rowCount = 3;
    /**
     * Index into flowTextLayouts of the page that receives new rows and items. It is -1 until
     * createSinglePage adds the first page.
     */
    private int currentPage = -1;
    private int pageCount = 0;
    /**
     * Pixel width a row may fill: the screen width minus 50.5dp on each side, recomputed on every
     * init.
     */
    int cellContainerWidth = 0;
    /**
     * Pixels added to each measured text width to allow for the item's horizontal padding.
     */
    int cellLeftRightPadding = 50;
    private List<FlowText> flowTextDatas = new ArrayList<FlowText>();
    /**
     * The same list instance is returned to callers and is cleared and refilled on each init, so a
     * caller holding it sees its contents change.
     */
    private List<View> flowTextLayouts = new ArrayList<View>();
    /**
     * Tab index stamped into each item's click info. It is set only by initView, so showView
     * reuses the last value, or 0 if initView was never called.
     */
    private int mTabIndex;

    /**
     * Payload placed in each click info's object field, carrying the tab, position, text, id and
     * message and log ids of one item.
     */
    private class FlowTextItem{
        int tabIndex;
        String str;
        String id;
        int subIndex;
        String msgId;
        String logId;
    }

    public FlowTextLayout(Context context){
        mContext = context;
    }

    /**
     * Order matters: data is copied before pages are built, and pages must be built while
     * unwrapped because row insertion looks up flowTextLayouts.get(currentPage) as a page.
     */
    public void initFlowTextLayout(List<?> dataList){
        if (flowTextLayouts == null){
            flowTextLayouts = new ArrayList<View>();
        }
        if (flowTextDatas == null){
            flowTextDatas = new ArrayList<FlowText>();
        }
        flowTextLayouts.clear();
        flowTextDatas.clear();
        // For example, on a 1080px screen at density 2.0, this gives 1080 - 101*2 = 878px.
        cellContainerWidth = DeviceTools.getScreenWidth(mContext) - DeviceTools.dip2px(mContext,50.5f)*2;
        setFlowTextDatas(dataList,true);
        buildFlowTextLayouts();
        buildWrapLayouts();
    }

    /**
     * Appends rather than replaces, which is why initFlowTextLayout clears the list first. Each
     * element must be a FlowText or the cast throws ClassCastException. The refresh flag is not
     * read.
     */
    public void setFlowTextDatas(List<?> dataList ,boolean refresh){
        if (dataList != null) {
            int size = dataList.size();
            FlowText flowText = null;
            for (int i = 0; i < size; i++) {
                flowText = (FlowText) dataList.get(i);
                flowTextDatas.add(flowText);
            }
        }
    }

    /**
     * Replaces each bare page with a LinearLayout that has 10dp padding on all sides and holds
     * that page. After this, indexes in flowTextLayouts refer to wrappers, not pages.
     */
    private void buildWrapLayouts(){
        List<View> hintPagesTmp = new ArrayList<View>();
        for (int i=0;i<flowTextLayouts.size();i++){
            LinearLayout layout = new LinearLayout(mContext);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = DeviceTools.dip2px(mContext, 10);
            layout.setPadding(padding, padding, padding, padding);
            layout.setLayoutParams(llp);
            layout.addView(flowTextLayouts.get(i));
            hintPagesTmp.add(layout);
        }
        flowTextLayouts.clear();
        flowTextLayouts.addAll(hintPagesTmp);
    }

    private void buildFlowTextLayouts(){
        if (flowTextLayouts == null){
            return;
        }
        for(View lyt:flowTextLayouts){
            lyt = null;
        }
        flowTextLayouts.clear();
        int pos = 0,rowIndex = 0,rowWidth = 0;
        // Resetting to 0 and -1 lets createSinglePage bring both to the first page's values, 1 and
        // 0.
        this.pageCount = 0;
        this.currentPage = -1;
        flowTextLayouts.clear();

        if (flowTextDatas == null){
            return;
        }

        // A first page with one empty row is always created, so empty data still yields one page.
        createSinglePage();
        for(pos = 0;pos < flowTextDatas.size();pos++){
            FlowText flowText = flowTextDatas.get(pos);
            FlowTextItem flowTextItem = new FlowTextItem();
            flowTextItem.tabIndex = mTabIndex;
            flowTextItem.str = flowText.getValue();
            flowTextItem.id = flowText.getId();
            flowTextItem.subIndex = pos;
            flowTextItem.logId = flowText.getLogid();
            flowTextItem.msgId = flowText.getMsgid();
            TextView textView = (TextView)DuerSDKImpl.getRes().inflate(mContext, R.layout.robot_layout_textview, null);
            // Width wraps the text but weight 1 spreads items over the row. The height is fixed at
            // 40dp.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DeviceTools.dip2px(mContext, 40),1);
            // A -1px left margin overlaps neighbouring items by one pixel.
            ll.leftMargin = -1;
            ll.gravity = Gravity.CENTER;
            textView.setLayoutParams(ll);
            textView.setGravity(Gravity.CENTER);
            textView.setText(flowText.getValue());
            // The click listener receives only the view, so this tag is how it learns the hint
            // type, tab, position and item data.
            FlowTextClickInfo info = new FlowTextClickInfo();
            info.hintType = HintType.FLOWTEXT;
            info.tabIndex = mTabIndex;
            info.subItemIndex = pos;
            info.object = flowTextItem;
            textView.setTag(info);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setBackgroundDrawable( mContext.getResources().getDrawable( R.drawable.guide_pager_selector ) );
            textView.setOnClickListener( this );

            // Example with cellContainerWidth 900 and widths 400, 400, 300: 400 and 800 stay on
            // row 0, and 800+300=1100 >= 900 moves the third item to row 1 with rowWidth 300. A
            // width that reaches the limit exactly also wraps, because the test is >=.
            int itemWidth = getItemWidth(textView, flowText.getValue());
            // Item does not fit the current row: wrap to a new row, or a new page after rowCount rows
            if(rowWidth + itemWidth >= cellContainerWidth
                    && (itemWidth <= cellContainerWidth || rowIndex != 0)
                    ){
                // The row is added before the page check, so when rowIndex reaches rowCount this
                // row stays empty on the old page and the item goes to the new page's first row.
                createSingleLine();
                rowIndex++;
                if(rowIndex >= rowCount){
                    createSinglePage();
                    rowIndex = 0;
                    rowWidth = 0;
                    // As on the first page, the new page's first row takes the item even when it
                    // is as wide as the container or wider.
                    rowWidth += itemWidth;
                    ((LinearLayout)((LinearLayout)(flowTextLayouts.get(currentPage))).getChildAt(rowIndex)).addView(textView);
                }else{
                    // The item opens the new row, so the running width restarts at its own width.
                    rowWidth = itemWidth;
                    ((LinearLayout)((LinearLayout)(flowTextLayouts.get(currentPage))).getChildAt(rowIndex)).addView(textView);
                }
            }else{
                // Row 0 also takes an item wider than the container, even after other items,
                // because the wrap test excludes that case on the first row.
                rowWidth += itemWidth;
                ((LinearLayout)((LinearLayout)(flowTextLayouts.get(currentPage))).getChildAt(rowIndex)).setGravity(Gravity.CENTER_HORIZONTAL);
                ((LinearLayout)((LinearLayout)(flowTextLayouts.get(currentPage))).getChildAt(rowIndex)).addView(textView);
            }
        }
    }

    /**
     * Adds a vertical page with 18dp side margins and a background drawable, then advances
     * pageCount and currentPage so that createSingleLine targets this new page.
     */
    private void createSinglePage(){
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout pageLayout = new LinearLayout(mContext);
        pageParams.leftMargin = DeviceTools.dip2px(mContext,18);
        pageParams.rightMargin = DeviceTools.dip2px(mContext,18);
        pageLayout.setLayoutParams(pageParams);
        pageLayout.setOrientation (LinearLayout.VERTICAL);
        pageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DeviceTools.dip2px(mContext, 5);
        int topPadding = DeviceTools.dip2px(mContext, 1);
        pageLayout.setPadding(padding, topPadding, padding, topPadding);
        pageLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.guide_pager_shape));
        this.flowTextLayouts.add(pageLayout);
        pageCount ++;
        // The first row must be added after this increment so that it lands in the new page.
        currentPage++;
        createSingleLine();
    }

    /**
     * Appends a horizontal row with -2dp margins to the page at currentPage. Callers must not use
     * it after wrapping, because the entry at that index would then be a wrapper.
     */
    private void createSingleLine(){
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams everyLineParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int topMargin = DeviceTools.dip2px(mContext, -2);
        int leftMargin = DeviceTools.dip2px(mContext, -2);
        everyLineParam.leftMargin = leftMargin;
        everyLineParam.rightMargin = leftMargin;
        everyLineParam.topMargin = topMargin;
        everyLineParam.bottomMargin = topMargin;
        linearLayout.setLayoutParams(everyLineParam);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        ((LinearLayout)flowTextLayouts.get(currentPage)).addView(linearLayout);
    }

    /**
     * Measures the string in pixels with the TextView's own paint, so the text size from the
     * inflated layout counts. A string measuring 120px gives 170.
     */
    private int getItemWidth(TextView tv,String itemStr){
        int width = (int)tv.getPaint().measureText(itemStr);
        return width + cellLeftRightPadding;
    }

    @Override
    public List<View> initView(int tabIndex,List<?> hintTextDatas) {
        // The tab index must be set before the build because every item copies it.
        this.mTabIndex = tabIndex;
        initFlowTextLayout(hintTextDatas);
        return flowTextLayouts;
    }

    @Override
    public List<View> showView(List<?> hintTextDatas) {
        initFlowTextLayout(hintTextDatas);
        return flowTextLayouts;
    }

    @Override
    public void setOnHintItemClickListener(OnHintItemClickListener onHintItemClickListener) {
        mOnHintItemClickListener = onHintItemClickListener;
    }
    public void setOnHintClickListener(OnHintClickListener onHintClickListener) {
        this.mOnHintClickListener = onHintClickListener;
    }

    @Override
    public void onClick( View v ) {
        // Only the item listener is notified, and it receives the clicked view with its
        // FlowTextClickInfo tag.
        if (mOnHintItemClickListener!=null){
            mOnHintItemClickListener.OnHintItemClick(v);
        }
    }
}
