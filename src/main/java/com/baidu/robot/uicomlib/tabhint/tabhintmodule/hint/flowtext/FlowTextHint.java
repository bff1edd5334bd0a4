/*
 * Stores and reads flow-text hint settings through PreferenceUtil under fixed keys, and turns a
 * hint JSON string into FlowText items. The raw hint JSON goes under "hint_value", the
 * search-button placeholder under "press_btn_hint" and the style integer under "hint_float".
 * getInternalHintValue expects an object of the form
 * {"hint_mult":{"data":[{"id":..,"value":..}]},"msgid":..,"logid":..}.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.flowtext;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.Hint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowTextHint extends Hint {
    public FlowTextHint(Context context){
        super(context);
    }

    @Override
    public void saveInternalHintValue(JSONArray historyDataArray, JSONObject historyDataJSONObject) {
        // Saves the whole object only when the array has entries, so an empty array leaves any
        // earlier saved value in place.
        int len = historyDataArray.length();
        if (len>0){
            PreferenceUtil.saveString(context, "hint_value" , historyDataJSONObject.toString());
        }
    }

    @Override
    public void saveHintPlaceHolder(String hintValueOnSearchBtn) {
        PreferenceUtil.saveString(context,"press_btn_hint",hintValueOnSearchBtn);
    }

    @Override
    public String getHintPlaceHolder() {
        return  PreferenceUtil.getString(context,"press_btn_hint","");
    }

    @Override
    public List<?> getInternalHintValue(String hintValue) throws JSONException {
        // Null or empty input gives null, and so does input that parses to no usable items.
        if (TextUtils.isEmpty(hintValue)){
            return null;
        }
        // getJSONObject and getJSONArray throw JSONException when "hint_mult" or its "data" array
        // is missing. msgid and logid default to empty strings and are copied into every item.
        JSONObject obj=new JSONObject(hintValue);
        JSONObject arrayObject=obj.getJSONObject("hint_mult");
        JSONArray array=arrayObject.getJSONArray("data");
        String msgid = obj.optString("msgid");
        String logid = obj.optString("logid");

        if (array!=null){
            int len=array.length();
            if (len>0){
                List<FlowText> hintList=new ArrayList<FlowText>();
                FlowText item=null;
                for (int i = 0; i < len; i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    if (object!=null){
                        item = new FlowText();
                        String id = object.optString("id");
                        String value = object.optString("value");
                        // Entries with an empty value are skipped but still use up an index. For
                        // data [{"value":"a"},{"value":""},{"value":"b"}] the result holds two
                        // items with indexes "0" and "2".
                        if (!TextUtils.isEmpty(value)) {
                            item.setId(id);
                            item.setValue(value);
                            item.setIndex(""+i);
                            item.setMsgid(msgid);
                            item.setLogid(logid);
                            hintList.add(item);
                        }
                    }
                }
                if (hintList.size()>0){
                    return hintList;
                }
            }
        }

        return null;
    }

    @Override
    public void saveHintStyle(int hintStyle) {
        PreferenceUtil.saveInt(context,"hint_float",hintStyle);
    }

    @Override
    public int getHintStyle() {
        // Returns 0 when no style has been saved.
        return PreferenceUtil.getInt(context,"hint_float",0);
    }
}
