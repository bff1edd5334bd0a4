/*
 * Keeps the select hint in preferences: the whole hint JSON goes under one key and the button
 * placeholder under another. getInternalHintValue turns a hint string back into SelectData items.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.select;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.Hint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of the "select" hint: stores the whole hint under "hint_value" and reads hint_mult.data
 * back as SelectData, dropping items without a value.
 */
public class SelectHint extends Hint {

    public SelectHint(Context context) {
        super(context);
    }

    @Override
    public void saveInternalHintValue(JSONArray array, JSONObject hintValue) {
        // An empty array skips the save, so the previously saved hint stays in place.
        if (array.length() > 0) {
            PreferenceUtil.saveString(context, "hint_value", hintValue.toString());
        }
    }

    @Override
    public void saveHintPlaceHolder(String placeHolder) {
        PreferenceUtil.saveString(context, "press_btn_hint", placeHolder);
    }

    @Override
    public String getHintPlaceHolder() {
        // Returns the empty string when nothing has been saved yet.
        return PreferenceUtil.getString(context, "press_btn_hint", "");
    }

    /**
     * @return the items with a value, or null when there are none
     */
    @Override
    public List<SelectData> getInternalHintValue(String input) throws JSONException {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        // Throws JSONException when hint_mult or its data array is missing.
        JSONArray items = new JSONObject(input).getJSONObject("hint_mult").getJSONArray("data");
        List<SelectData> datas = new ArrayList<SelectData>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // optString gives an empty string for a missing value, so the check below skips such
            // items. Example: data [{"id":"a","value":"x"},{"id":"b"}] gives one item, with id "a"
            // and value "x".
            String value = item.optString("value");
            if (!TextUtils.isEmpty(value)) {
                SelectData data = new SelectData();
                data.setId(item.optString("id"));
                data.setValue(value);
                datas.add(data);
            }
        }
        // An empty result becomes null, so callers need only a null check.
        return datas.size() > 0 ? datas : null;
    }
}
