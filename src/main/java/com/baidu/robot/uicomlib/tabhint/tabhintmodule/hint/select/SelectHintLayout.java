/*
 * Shows the select items on a single wheel page and turns a confirmed pick back into the matching
 * SelectData. initView builds the wheel and remembers the items and the tab. onWheelClick, called
 * by the wheel, looks the pick up among those items and reports it through the listener, passing
 * the wheel as the clicked view.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.select;

import android.content.Context;
import android.view.View;

import com.baidu.robot.thirdparty.wheel.adapters.SelectViewAdapter;
import com.baidu.robot.thirdparty.wheel.listener.FinishItemInfo;
import com.baidu.robot.thirdparty.wheel.listener.OnFinishListener;
import com.baidu.robot.thirdparty.wheel.views.LinearWheelView;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintClickInfo;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintView;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener.OnHintItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One page with a wheel picker of the select items. Its confirm button tags the picker with a
 * HintClickInfo of type SELECT for the picked item and hands the picker to the listener; cancel
 * does nothing.
 */
public class SelectHintLayout extends HintView implements OnFinishListener {

    private final Context context;
    private OnHintItemClickListener mOnHintItemClickListener;
    private int mTabIndex;
    /**
     * The items last passed to initView. onWheelClick searches them, so initView must run before
     * any wheel click.
     */
    private List<?> selectDatas;
    private LinearWheelView wheelView;

    public SelectHintLayout(Context context) {
        this.context = context;
    }

    @Override
    public List<View> initView(int tabIndex, List<?> subItemList) {
        mTabIndex = tabIndex;
        selectDatas = subItemList;
        List<String> texts = new ArrayList<String>();
        List<String> ids = new ArrayList<String>();
        // Every item must be a SelectData or the cast throws; texts and ids stay parallel lists in
        // item order.
        for (Object item : subItemList) {
            texts.add(((SelectData) item).getValue());
            ids.add(((SelectData) item).getId());
        }
        wheelView = new LinearWheelView(context);
        // Starts on the first item; each call builds a new wheel that replaces the old one.
        wheelView.setAdapter(new SelectViewAdapter(context, texts, ids), 0);
        wheelView.setOnFinishListener(this);
        List<View> pages = new ArrayList<View>();
        pages.add(wheelView);
        return pages;
    }

    @Override
    public List<View> showView(List<?> names) {
        // Rebuilds from scratch, using the tab index from the last initView call.
        return initView(mTabIndex, names);
    }

    @Override
    public void setOnHintItemClickListener(OnHintItemClickListener listener) {
        mOnHintItemClickListener = listener;
    }

    @Override
    public void onWheelClick(View v) {
        FinishItemInfo picked = (FinishItemInfo) v.getTag();
        // Cancel, or a pick made while no listener is set, ends here with no effect.
        if (picked.clickType != FinishItemInfo.CLICK_CONFIRM || mOnHintItemClickListener == null) {
            return;
        }
        for (int i = 0; i < selectDatas.size(); i++) {
            SelectData data = (SelectData) selectDatas.get(i);
            // Both value and id must match, so items with equal text are told apart by id. For
            // example, items ("Tea","1") and ("Tea","2") with a pick of ("Tea","2") give
            // subItemIndex 1.
            if (data.getValue().equals(picked.selectString) && data.getId().equals(picked.selectId)) {
                HintClickInfo info = new HintClickInfo();
                info.hintType = HintType.SELECT;
                info.tabIndex = mTabIndex;
                info.subItemIndex = i;
                info.object = data;
                // The listener reads the pick from this tag, so the tag must be set before the
                // call.
                wheelView.setTag(info);
                mOnHintItemClickListener.OnHintItemClick(wheelView);
                return;
            }
        }
    }
}
