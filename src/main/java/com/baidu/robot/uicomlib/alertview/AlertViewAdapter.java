/*
 * Backs the sheet's option list with the given strings and reuses the row views that the list
 * recycles.
 */
package com.baidu.robot.uicomlib.alertview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;

import java.util.List;

/**
 * One text row per option of the sheet.
 */
public class AlertViewAdapter extends BaseAdapter {

    private final List<String> datas;

    public AlertViewAdapter(List<String> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, because no other id exists.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so the root of the item layout must be a TextView or
        // the casts fail.
        TextView row = (TextView) convertView;
        if (row == null) {
            // attachToRoot is false because the list view adds the row itself.
            row = (TextView) DuerSDKImpl.getRes().inflate(parent.getContext(), R.layout.layout_alertview_item, parent, false);
        }
        row.setText(datas.get(position));
        return row;
    }
}
