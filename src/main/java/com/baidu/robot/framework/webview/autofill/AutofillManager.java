/*
 * Keeps a map from page URL to page-type string for WebView autofill, and reads per-message
 * autofill settings. lauchAutoFillDataServeletRequest fetches the map from the server, keeps it in
 * memory and saves it as JSON in preferences. getAutofillMap returns the memory copy, reloading
 * from preferences when it is empty, and getPageType looks a URL up in whatever map it is given.
 * getAutoFillData works on its own, reading settings from a DuerMessage's raw bubble JSON.
 */
package com.baidu.robot.framework.webview.autofill;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;
import com.baidu.robot.framework.webview.autofill.data.AutoFillData;
import com.baidu.robot.http.impl.request.AutoFillDataServeletRequest;
import com.baidu.robot.http.impl.response.AutoFillDataServeletResponse;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView页面自动填入数据管理类
 */
public class AutofillManager {
    private static final String TAG = "AutofillManagement";
    private static volatile AutofillManager autoFillManager = null;
    /**
     * Built from the class's toString, so moving or renaming the class changes the key and data
     * saved under the old key is no longer found.
     */
    private static final String SAVE_DATA_KEY = AutofillManager.class.toString()
            + "_autofill";
    /**
     * 落地页URL
     */
    public static final String LAND_PAGE = "land_page";
    /**
     * 填写页URL
     */
    public static final String FILL_PAGE = "fill_page";

    /**
     * 设置本地保存数据
     *
     * @param context
     * @param dataStrategy
     */
    public void setDataStrategy(Context context, String dataStrategy) {
        PreferenceUtil.saveString(context, SAVE_DATA_KEY, dataStrategy);
    }

    /**
     * 获取本地保存数据
     *
     * @param context
     * @return
     */
    public String getDataStrategy(Context context) {
        // getAutofillMap reads this back whenever the memory map is empty.
        return PreferenceUtil.getString(context, SAVE_DATA_KEY, "");
    }

    /**
     * 自动填入内存缓存,临时缓存本地保存数据
     */
    private Map<String, String> autofillMap = new Hashtable<>();
    /**
     * Serialises the map for storage; parseJSON2Map reads that text back with org.json.
     */
    private Gson mGson = new Gson();

    /**
     * Double-checked creation on a volatile field, locking only while no instance exists yet.
     */
    public static AutofillManager getInstance() {
        if (null == autoFillManager) {
            synchronized (AutofillManager.class) {
                if (null == autoFillManager) {
                    autoFillManager = new AutofillManager();
                }
            }
        }
        return autoFillManager;
    }

    /**
     * 一次性请求服务器所有url与填入时机对应表
     */
    public void lauchAutoFillDataServeletRequest(final Context context) {
        // The body always carries these two fields; a JSONException is only printed and the
        // request is still sent.
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("source_type", "android_app");
            jsonReq.put("query_type", "url_strategy");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AutoFillDataServeletRequest request = new AutoFillDataServeletRequest(jsonReq);
        request.StartRequest(new IResponseListener() {
            @Override
            public void onRequestComplete(BaseResponse response) {
                if (null == response) {
                    return;
                }
                // Only a 200 status with an AutoFillDataServeletResponse payload replaces the
                // memory map and the saved copy; any other result, including null, leaves both
                // unchanged.
                if (response.getStatus() == 200 && null != response.getData()
                        && response.getData() instanceof AutoFillDataServeletResponse) {
                    AutoFillDataServeletResponse autoFillDataServeletResponse = (AutoFillDataServeletResponse) response
                            .getData();
                    // The JSON saved next is what getAutofillMap restores after a restart.
                    autofillMap = autoFillDataServeletResponse.getAutofillMap();
                    //缓存本地
                    setDataStrategy(context,
                            mGson.toJson(autofillMap));
                }
            }
        });
    }

    /**
     * 获取内存数据，内存数据为空时，从本地获取
     *
     * @return
     */
    public Map<String, String> getAutofillMap(Context context) {
        // A null or empty memory map is rebuilt from preferences on every call, so an empty server
        // map makes each call parse the stored string again.
        if (null == autofillMap) {
            autofillMap = new Hashtable<>();
        }
        if (autofillMap.size() <= 0) {
            autofillMap = parseJSON2Map(getDataStrategy(context));
            if (null == autofillMap) {
                autofillMap = new Hashtable<>();
            }
        }
        return autofillMap;
    }

    /**
     * 获取当前页面是落地页还是填写页
     *
     * @param url         当前url
     * @param autofillMap
     * @return
     */
    public String getPageType(String url, Map<String, String> autofillMap) {
        String pageType = FILL_PAGE;
        if (null != autofillMap && autofillMap.size() > 0 && !TextUtils.isEmpty(url)) {
            for (Map.Entry<String, String> entry : autofillMap.entrySet()) {
                if (null != entry.getKey() && entry.getKey().startsWith(url)) {
                    pageType = entry.getValue();
                }
            }
        }
        return pageType;
    }

    /**
     * Json转map
     *
     * @param jsonStr
     * @return
     */
    private Map<String, String> parseJSON2Map(String jsonStr) {
        // Reads only top-level keys, taking each value with getString. A parse error or a failing
        // getString is printed and the entries gathered so far are returned, so the result is
        // never null.
        Map<String, String> map = new HashMap<String, String>();
        //最外层解析
        try {
            JSONObject json = new JSONObject(jsonStr);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = json.getString(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Always returns a new AutoFillData: the ids are set whenever the message is non-null, and the
     * autofill fields only when an entry matches. Only the first element of result_list is read.
     * Malformed bubble JSON, or a null likeUrl reaching startsWith, throws into the catch and
     * leaves just the ids set.
     */
    public AutoFillData getAutoFillData(DuerMessage currentDuerMessage, String likeUrl) {
        AutoFillData autoFillData = new AutoFillData();
        try {
            if (null != currentDuerMessage) {
                autoFillData.setServerId(currentDuerMessage.getServer_id());
                autoFillData.setSubMsgId(currentDuerMessage.getSub_msg_id());
                JSONObject charJson;
                String charMsg = currentDuerMessage.getBubble_raw_data();
                boolean isAutoFill = false;
                if (!TextUtils.isEmpty(charMsg))
                    charJson = new JSONObject(charMsg);
                else {
                    charJson = null;
                }
                if (null != charJson) {
                    JSONArray resultList = charJson
                            .optJSONArray("result_list");
                    if (resultList != null && resultList.length() > 0) {
                        JSONObject item = resultList.optJSONObject(0);
                        if (item != null) {
                            JSONArray autoFillList = item
                                    .optJSONArray("auto_fill");
                            if (autoFillList != null && autoFillList.length() > 0) {
                                // 取第一个url匹配的自动填入配置
                                for (int i = 0; i < autoFillList.length(); i++) {
                                    JSONObject autoFillJson = autoFillList.optJSONObject(i);
                                    // optString never returns null, so the match rests on
                                    // startsWith; as in getPageType, likeUrl is the prefix of the
                                    // entry's url.
                                    if (null != autoFillJson && null != autoFillJson.optString("url")
                                            && autoFillJson.optString("url").startsWith(likeUrl)) {
                                        // Fields are copied from the first match only; missing
                                        // keys give the optString and optBoolean defaults, false
                                        // for is_auto_fill.
                                        isAutoFill = autoFillJson.optBoolean("is_auto_fill");
                                        autoFillData.setIs_auto_fill(isAutoFill);
                                        autoFillData.setAutoman_url(autoFillJson
                                                .optString("automan_url"));
                                        autoFillData.setUrl(autoFillJson
                                                .optString("url"));
                                        autoFillData.setMsg_schema(autoFillJson.optString("msg_schema"));
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoFillData;
    }
}
