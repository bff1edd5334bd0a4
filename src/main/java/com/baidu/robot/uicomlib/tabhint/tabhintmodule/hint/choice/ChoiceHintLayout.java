/*
 * Builds paged Android views for choice hints, three rows per page, and passes row taps to a
 * registered listener. initView records the tab index, copies the Choice list, builds one vertical
 * LinearLayout per page and then wraps each page in a padded outer layout. showView only replaces
 * the stored data and returns the existing pages without rebuilding them. Each visible row is
 * tagged with a ChoiceClickInfo holding the tab index, its absolute position and a ChoiceItem copy
 * of the choice. A row's background depends on how many choices remain from the start of its page,
 * and a listener must be set before any row is tapped.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.choice;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener.OnHintItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：自定义提示内容样式
 */
public class ChoiceHintLayout extends HintView implements View.OnClickListener {

    private Context context;

    /**
     * A copy of one choice's fields that rides in the click info, so the listener gets the value,
     * id, position and message ids from the tapped view.
     */
    private class ChoiceItem {
        String value;
        String id;
        int index;
        String msgId;
        String logId;
    }
    private int mTabIndex;
    private List<Choice> choiceDatas = new ArrayList<Choice>();
    private List<View> choiceHintPages = new ArrayList<View>();
    private OnHintItemClickListener onChoiceClickImpl;

    /**
     * Sets both the page count and the row slots per page, while getTextViewBg only tells apart
     * positions 0, 1 and later.
     */
    private int cellsPerPage = 3;
    private int index = 0;
    private int bottom;

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getBottom() {
        return bottom;
    }

    public ChoiceHintLayout(Context context) {
        this.context = context;
    }

    /**
     * 初始化一般提示布局
     */
    private List<View> initChoiceView(List<?> wordList) {
        if (choiceHintPages == null) {
            choiceHintPages = new ArrayList<View>();
        }
        if (choiceDatas == null) {
            choiceDatas = new ArrayList<Choice>();
        }
        setChoiceDatas(wordList);
        buildChoiceHintLayouts();
        // Must run after buildChoiceHintLayouts, because it wraps whatever pages that list holds
        // at the moment and replaces them in place.
        buildWrapLayouts();

        return choiceHintPages;
    }

    private List<View> showChoiceView(List<?> wordList) {
        if (choiceHintPages == null) {
            choiceHintPages = new ArrayList<View>();
        }
        if (choiceDatas == null) {
            choiceDatas = new ArrayList<Choice>();
        }
        // Pages are not rebuilt here, so the returned views still show the data from the last
        // initView call.
        setChoiceDatas(wordList);

        return choiceHintPages;
    }

    /**
     * 为一般布局添加个外层的容器LinearLayout，上下加补白
     */
    private void buildWrapLayouts() {
        List<View> hintPagesTmp = new ArrayList<View>();
        for (int i = 0; i < choiceHintPages.size(); i++) {
            LinearLayout layout = new LinearLayout(context);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = DeviceTools.dip2px(context, 15);
            layout.setPadding(0, padding, 0, padding);
            layout.setLayoutParams(llp);
            layout.addView(choiceHintPages.get(i));
            hintPagesTmp.add(layout);
        }
        // Clearing and refilling keeps the same list object that initView hands back to its
        // caller.
        choiceHintPages.clear();
        choiceHintPages.addAll(hintPagesTmp);
    }

    /**
     * 根据list构建页
     */
    private void buildChoiceHintLayouts() {
        if (choiceHintPages == null) {
            return;
        }

        for (View lyt : choiceHintPages) {
            lyt = null;
        }
        choiceHintPages.clear();

        if (choiceDatas == null) {
            return;
        }

        // Ceiling division: 7 choices with cellsPerPage 3 give 3 pages, the last holding one real
        // cell.
        int pageCnt = (choiceDatas.size() + cellsPerPage - 1) / cellsPerPage;
        for (int i = 0; i < pageCnt; i++) {
            LinearLayout lyt = new LinearLayout(context);
            lyt.setOrientation(LinearLayout.VERTICAL);

            // The number of choices left from this page's first row to the end of the list; it is
            // fixed for the page and passed to getTextViewBg.
            int surplus = 0;

            Choice choice = null;
            ChoiceItem choiceItem = null;
            for (int j = 0; j < cellsPerPage; j++) {
                int index = i * cellsPerPage + j;
                if (j == 0) {
                    // With 7 choices, page 2 starts at index 6, so surplus is 1 and its single
                    // real row gets the one-item background.
                    surplus = choiceDatas.size() - index;
                }
                TextView tv = (TextView) DuerSDKImpl.getRes().inflate(context, R.layout.robot_layout_textview, null);

                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceTools.dip2px(context, 40));
                ll.leftMargin = DeviceTools.dip2px(context, 18);
                ll.rightMargin = DeviceTools.dip2px(context, 18);
                tv.setLayoutParams(ll);
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                if (index < choiceDatas.size()) {
                    choice = choiceDatas.get(index);
                    tv.setText(choice.getValue());
                    choiceItem = new ChoiceItem();
                    choiceItem.value = choice.getValue();
                    choiceItem.id = choice.getId();
                    choiceItem.index = index;
                    choiceItem.msgId = choice.getMsgid();
                    choiceItem.logId = choice.getLogid();

                    ChoiceClickInfo info = new ChoiceClickInfo();
                    info.hintType = HintType.CHOICE;
                    info.tabIndex = mTabIndex;
                    info.subItemIndex = index;
                    info.object = choiceItem;
                    tv.setTag(info);
                    tv.setVisibility(View.VISIBLE);
                } else {
                    // With fewer than three choices the only page simply has fewer rows; on later
                    // pages an invisible placeholder keeps the page three rows tall.
                    if (i <= 0) {
                        continue;
                    }
                    tv.setText("");
                    tv.setVisibility(View.INVISIBLE);
                    lyt.addView(tv);
                    continue;
                }

                Drawable drawable = getTextViewBg(j, surplus);
                // Setting a click listener makes the view clickable again, so taps still reach
                // onClick even though clickable was set to false first.
                tv.setClickable(false);
                tv.setBackgroundDrawable(drawable);
                tv.setOnClickListener(this);
                lyt.addView(tv);
            }
            choiceHintPages.add(lyt);
        }
    }

    /**
     * 一般布局里的数据
     *
     * @param words
     */
    public void setChoiceDatas(List<?> words) {
        // The incoming list is copied into the field rather than kept, and each element is cast to
        // Choice, so a list holding other types throws ClassCastException.
        if (choiceDatas != null) {
            choiceDatas.clear();
        }
        if (words != null) {
            int size = words.size();
            Choice choice = null;
            for (int i = 0; i < size; i++) {
                choice = (Choice) words.get(i);
                choiceDatas.add(choice);
            }
        }
    }

    /**
     * 根据位置、以及剩余单元格 取出最终的背景图
     *
     * @param current 当前的相对位置
     * @param surplus 剩余的单元格
     * @return drawable
     */
    private Drawable getTextViewBg(int current, int surplus) {
        // A drawn row always has a surplus of at least 1, so bgId is never left at 0. With 3 or
        // more left, positions 0, 1 and 2 get top, center and bottom; with 2 left, they get top
        // then bottom.
        int bgId = 0;
        // 剩余2项
        if (surplus == 2) {
            if (current == 0) {
                bgId = R.drawable.guide_text_top_bg_selector;
            } else {
                bgId = R.drawable.guide_text_bottom_bg_selector;
            }
        }
        // 剩余3项
        else if (surplus == 3) {
            if (current == 0) {
                bgId = R.drawable.guide_text_top_bg_selector;
            } else if (current == 1) {
                bgId = R.drawable.guide_text_center_bg_selector;
            } else {
                bgId = R.drawable.guide_text_bottom_bg_selector;
            }
        }
        // 剩余大于3项
        else if (surplus > 3) {
            if (current == 0) {
                bgId = R.drawable.guide_text_top_bg_selector;
            } else if (current == 1) {
                bgId = R.drawable.guide_text_center_bg_selector;
            } else {
                bgId = R.drawable.guide_text_bottom_bg_selector;
            }
        }
        // 只有一项
        if (surplus == 1) {
            bgId = R.drawable.guide_text_one_bg_selector;
        }
       return context.getResources().getDrawable(bgId);
    }

    @Override
    public List<View> initView(int tabIndex, List<?> wordList) {
        // The tab index must be stored before building, because every row's click info copies it.
        mTabIndex = tabIndex;
        return initChoiceView(wordList);
    }

    @Override
    public List<View> showView(List<?> wordList) {
        return showChoiceView(wordList);
    }

    /**
     * 点击响应
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Passes the tapped view itself, whose tag carries its ChoiceClickInfo; a listener that
        // was never set causes a NullPointerException here.
        mOnHintItemClickListener.OnHintItemClick(v);
    }

    private OnHintItemClickListener mOnHintItemClickListener;

    @Override
    public void setOnHintItemClickListener(OnHintItemClickListener onHintItemClickListener) {
        mOnHintItemClickListener = onHintItemClickListener;
    }
}
