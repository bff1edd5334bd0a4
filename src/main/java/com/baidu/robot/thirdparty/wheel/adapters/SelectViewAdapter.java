/*
 * Keeps parallel lists of texts and ids that share the same positions, with the views built once
 * up front; each getter reads by position.
 */
package com.baidu.robot.thirdparty.wheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter of text items with ids. It makes one TextView per item and keeps them
 * (getTextViews), so LinearWheelView can restyle the current item and the others.
 */
public class SelectViewAdapter {

    private final List<String> texts;
    /**
     * ids must be at least as long as texts, or getItemId throws IndexOutOfBoundsException for the
     * positions that are missing.
     */
    private final List<String> ids;
    private final ArrayList<View> textViews = new ArrayList<View>();

    public SelectViewAdapter(Context context, List<String> texts, List<String> ids) {
        this.texts = texts;
        this.ids = ids;
        // The views are made only once, here. A later edit to the texts list changes the count but
        // not the views, so the list must stay as it was given.
        for (String text : texts) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setText(text);
            textViews.add(textView);
        }
    }

    public int getItemsCount() {
        return texts.size();
    }

    public String getItemString(int index) {
        return texts.get(index);
    }

    public String getItemId(int index) {
        return ids.get(index);
    }

    public View getItemView(int index) {
        return textViews.get(index);
    }

    /**
     * The live list is returned, so restyling its views changes what the wheel shows.
     */
    public ArrayList<View> getTextViews() {
        return textViews;
    }
}
