/*
 * Stores choice hint settings in the SDK preference store and parses choice hint JSON into Choice
 * objects. The whole hint JSON is saved under one key, but only when its data array is non-empty.
 * getInternalHintValue turns a JSON string with a hint_mult.data array into a list of Choice
 * objects, and stamps each one with the top-level msgid and logid. The search-button placeholder
 * and an int hint style are kept under their own keys, read back with defaults of an empty string
 * and 0.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.choice;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.Hint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceHint extends Hint {
    public ChoiceHint(Context context) {
        super(context);
    }

    @Override
    public void saveInternalHintValue(JSONArray allHints, JSONObject top) {
        // The whole top object is stored, not just the array, so an empty array leaves the
        // previously saved value untouched.
        int count = allHints.length();
        if (count > 0) {
            PreferenceUtil.saveString(context, "hint_value", top.toString());
        }
    }

    @Override
    public void saveHintPlaceHolder(String hintValueOnSearchBtn) {
        PreferenceUtil.saveString(context, "press_btn_hint", hintValueOnSearchBtn);
    }

    @Override
    public String getHintPlaceHolder() {
        return PreferenceUtil.getString(context, "press_btn_hint", "");
    }


    /**
     * 解析多个提示（hint_mult 下的 data 数组）
     *
     * @return 提示列表，没有有效提示时为 null
     */
    @Override
    public List<Choice> getInternalHintValue(String input) throws JSONException {
        if (TextUtils.isEmpty(input)) {
            // An empty or null input gives null, not an empty list.
            return null;
        }

        // Throws JSONException if input is not a JSON object or lacks hint_mult or its data array.
        JSONObject top = new JSONObject(input);
        JSONArray allHints = top.getJSONObject("hint_mult").getJSONArray("data");
        String msgid = top.optString("msgid");
        String logid = top.optString("logid");
        if (allHints != null) {
            int count = allHints.length();
            if (count > 0) {
                List<Choice> datas = new ArrayList<>();
                JSONObject entry = null;
                Choice data = null;
                for (int c = 0; c < count; c++) {
                    // Each element is cast to JSONObject, so any element of another type makes the
                    // parse fail.
                    entry = (JSONObject) allHints.get(c);
                    if (entry == null) {
                        continue;
                    }
                    data = new Choice();
                    String id = entry.optString("id");
                    String value = entry.optString("value");
                    // Entries with a missing or empty value are dropped, but the index still uses
                    // c, so indexes can skip: data [{value:a},{},{value:b}] gives indexes 0 and 2.
                    if (!TextUtils.isEmpty(value)) {
                        data.setId(id);
                        data.setValue(value);
                        data.setIndex(c + "");
                        data.setMsgid(msgid);
                        data.setLogid(logid);
                        datas.add(data);
                    }
                }

                // When every entry was dropped, null is returned rather than an empty list, so
                // callers must check for null.
                if (datas.size() > 0) {
                    return datas;
                }
            }
        }

        return null;
    }

    @Override
    public void saveHintStyle(int style) {
        PreferenceUtil.saveInt(context, "hint_float", style);
    }

    @Override
    public int getHintStyle() {
        return PreferenceUtil.getInt(context, "hint_float", 0);
    }
}
