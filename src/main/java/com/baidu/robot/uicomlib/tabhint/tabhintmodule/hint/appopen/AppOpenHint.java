/*
 * Reads and persists the hint JSON for the app-open tab through PreferenceUtil.
 * saveInternalHintValue stores the whole hint object under "hint_value", but only when its data
 * list or its "default" array holds at least one item. getInternalHintValue later parses such a
 * JSON string, reads "hint_mult"."data" into AppOpen entries, and picks each entry's url by its
 * type through getUrlByType. The search-button placeholder text is kept separately under
 * "press_btn_hint".
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.appopen;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.Hint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppOpenHint extends Hint {


    /**
     * Construct
     * @param context
     */
    public AppOpenHint(Context context) {
        super(context);
    }

    /**
     * Resolve or persistent the internal data from hint data
     * @param dataList
     * @param hintValue
     */
    @Override
    public void saveInternalHintValue(JSONArray dataList,JSONObject hintValue) {
        // A non-empty data list is enough to persist; otherwise the "default" array decides. In
        // both cases the full hintValue object is stored, not only the list.
        int count = dataList.length();
        if (count > 0) {
            PreferenceUtil.saveString(context, "hint_value", hintValue.toString());
        } else {
            try {
                // getJSONArray throws when "default" is missing or is not an array; the catch
                // below then ends the method, so nothing is written and any earlier "hint_value"
                // stays as it was.
                JSONArray defaultFunList = hintValue.getJSONArray("default");
                if (defaultFunList != null) {
                    count = defaultFunList.length();
                    if (count > 0) {
                        PreferenceUtil.saveString(context, "hint_value", hintValue.toString());
                    }
                }
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Save the placeholder of the edit text
     * @param hintValueOnSearchBtn
     */
    @Override
    public void saveHintPlaceHolder(String hintValueOnSearchBtn) {
        PreferenceUtil.saveString(context, "press_btn_hint", hintValueOnSearchBtn);
    }

    /**
     * Get placeholder of the edit text
     * @return
     */
    @Override
    public String getHintPlaceHolder() {
        // Returns an empty string when no placeholder was ever saved.
        return PreferenceUtil.getString(context, "press_btn_hint", "");
    }


    /**
     * Builds one DefaultOpen per array element and drops elements whose value is empty. The url is
     * read only when action is exactly "web view", with a space. Elements that are not JSON
     * objects fail the cast with ClassCastException.
     */
    private List<DefaultOpen> initDefault(JSONArray defaultFunList) throws JSONException {
        int count = defaultFunList.length();
        DefaultOpen item = null;
        String id;
        String value;
        String action ="";
        String url = "";
        JSONObject itemValue;
        List<DefaultOpen> defaultOpenList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            itemValue = (JSONObject) defaultFunList.get(i);
            if (itemValue != null) {
                item = new DefaultOpen();
                id = itemValue.optString("id");
                value = itemValue.optString("value");
                action = itemValue.optString("action");
                // Reset for each element so a url from an earlier "web view" item does not carry
                // over to the next one.
                url = "";
                if(action.equals("web view")){
                    url = itemValue.optString("url");
                }
                if (!TextUtils.isEmpty(value)) {
                    item.setId(id);
                    item.setValue(value);
                    item.setUrl(url);
                    item.setAction(action);
                    defaultOpenList.add(item);
                }
            }
        }
        // Returns null rather than an empty list when no element was kept.
        if (defaultOpenList.size() > 0)
            return defaultOpenList;
        else
            return null;
    }

    /**
     * According to the different type to get the information of actionUrl
     * @param type
     * @param itemValue
     * @return
     */
    private String getUrlByType(String type,JSONObject itemValue){
        // Picks the field that holds the action target. "openapp" reads android_package, "sendmsg"
        // reads value, and "webview" (no space) reads url. An empty or unknown type, or a null
        // object, yields "". optString also gives "" for a missing key.
        String result;
        if(TextUtils.isEmpty(type) || itemValue == null)
            return "";

        if(type.equals("openapp")){
            result = itemValue.optString("android_package");
        }else if(type.equals("sendmsg")){
            result = itemValue.optString("value");
        }else if(type.equals("webview")){
            result = itemValue.optString("url");
        }else
            result = "";

        return result;
    }

    /**
     * Get the internal hint value from hint data
     * @param input
     * @return
     * @throws JSONException
     */

    @Override
    public List<AppOpen> getInternalHintValue(String input) throws JSONException {
        List<AppOpen> appOpenList = null;
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        // Throws JSONException when input is not valid JSON or has no "hint_mult" object. A
        // missing or empty "data" array instead returns null below.
        JSONObject jsonObject = new JSONObject(input);
            //get hint value
            JSONObject hintMult = jsonObject.getJSONObject("hint_mult");
            //get key words
            JSONArray itemArray = hintMult.optJSONArray("data");
            if (itemArray == null || itemArray.length() <= 0) {
                return null;
            }
            int count = itemArray.length();
            AppOpen item = null;
            String id;
            String value;
            String type;
            String actionUrl;
            JSONObject itemValue;
            appOpenList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                itemValue = (JSONObject) itemArray.get(i);
                if (itemValue != null) {
                    item = new AppOpen();
                    id = itemValue.optString("id");
                    value = itemValue.optString("value");
                    type = itemValue.optString("type");
                    // For example, an item with type "sendmsg" gets its own display text as its
                    // url, while an "openapp" item gets its package name.
                    actionUrl = getUrlByType(type,itemValue);
                    // Items with an empty value are skipped, so positions in the returned list can
                    // differ from positions in the data array.
                    if (!TextUtils.isEmpty(value)) {
                        item.setId(id);
                        item.setValue(value);
                        item.setType(type);
                        item.setUrl(actionUrl);
                        appOpenList.add(item);
                    }
                }
            }
            // Null, not an empty list, signals that no usable item was found.
            if (appOpenList.size() > 0)
                return appOpenList;
            else
                return null;
    }


}
