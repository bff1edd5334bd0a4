/*
 * Builds the list of TabCellData for the tab bar from one of three sources: cached JSON in the
 * tab_res_old_data preference, a config file in the SDK assets, or a nav JSON array passed in
 * directly. assembleTabNormalData copies each nav entry and its sub items into cell objects. It
 * also compares update times with stored click times to set red dots and the shared isGridRedDot
 * flag. assembleHintData builds the guide tab separately, from hint data and views made by
 * HintViewFactory. Both buildTabDatas overloads clear and refill mTabDataList while holding its
 * lock.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.NormalSubItemData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.SubCellData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.TabCellData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.TabNormalData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.TabResData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintViewFactory;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener.OnHintItemClickListener;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.utils.TabhintConst;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Controller of tab data
 */

public final class TabDataController {
    private final int DOWNLOAD_ZIP_FINISHED = 1;
    private static final int RESET_UPDATING_FLAG = 4;
    /**
     * Created in the constructor and then cleared and refilled in place by both buildTabDatas
     * overloads, which synchronize on it.
     */
    public List<TabCellData > mTabDataList = null;
    /**
     * Set true when any tab or sub item needs a red dot; nothing in this class sets it back to
     * false.
     */
    public boolean isGridRedDot = false;
    private Gson mGson = new Gson();
    public TabDataController(){
        if(mTabDataList == null){
            mTabDataList = new ArrayList<>();
        }
    }

    /**
     * get Tab old data from local
     */
    public TabResData getTabOldDataFromSp(Context context){
        // Stays null when the preference is empty or the cached JSON fails to parse.
        TabResData tabResData = null;
        String tabResOldDataString = PreferenceUtil.getString(context, "tab_res_old_data", "");
        try{
            if (!TextUtils.isEmpty(tabResOldDataString)) {
                tabResData = mGson.fromJson(tabResOldDataString, TabResData.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return tabResData;
    }

    /**
     * use resData to construct Tab data
     */
    public void buildTabDatas(Context context){
        TabResData resData = getTabOldDataFromSp(context);
        // Fall back to the bundled assets file when there is no cached copy or it fails to parse.
        if (resData == null){
            resData = getTabDataFromLocal(context);
        }

        if (resData != null){
            TabCellData tabCellData;
            synchronized (mTabDataList){
                if(mTabDataList == null){
                    mTabDataList = new ArrayList<TabCellData>();
                }
                if(mTabDataList.size()>0){
                    mTabDataList.clear();
                }
                for(int i = 0; i < resData.getNav().size(); i++){
                    // isDirectlyLoad is false for cached or bundled data.
                    tabCellData = assembleTabNormalData(context, resData.getNav().get(i), i, false);
                    if (tabCellData != null){
                        mTabDataList.add(tabCellData);
                    }
                }
            }
        }
    }

    /**
     * use json object to construct Tab data
     */
    public void buildTabDatas(Context context, JSONObject resData) throws Exception {
        if (resData == null){
            return;
        }
        JSONArray nav = resData.optJSONArray("nav");
        // A missing or empty nav array returns without touching the current list.
        if (nav != null && nav.length() > 0){
            TabCellData tabCellData;
            synchronized (mTabDataList){
                if(mTabDataList == null){
                    mTabDataList = new ArrayList<TabCellData>();
                }
                if(mTabDataList.size()>0){
                    mTabDataList.clear();
                }
                for(int i = 0; i < nav.length(); i++){
                    // Each element is turned back into a string so Gson can map it to
                    // TabNormalData.
                    TabNormalData tabNormalData = mGson.fromJson(nav.get(i).toString(), TabNormalData.class);
                    // Marked as directly loaded, which tells it apart from cached or bundled data.
                    tabCellData = assembleTabNormalData(context, tabNormalData, i, true);
                    if (tabCellData != null){
                        mTabDataList.add(tabCellData);
                    }
                }
            }
        }
    }
    /**
     * get localData from Assets
     */
    public TabResData getTabDataFromLocal(Context context){
        String resStr = getLocalFile(context);
        if (null == resStr)
            return null;
        TabResData resData = null;
        try {
            resData = mGson.fromJson(resStr, TabResData.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return resData;
    }

    /**
     * read local Assets Data
     */
    private static String getLocalFile(Context context) {
        // Stays an empty string if opening or reading the asset fails.
        String configStr = "";
        InputStream is;
        try {
            is = DuerSDKImpl.getRes().getAssets(context).open(
                    TabhintConst.LOCAL_TAB_CONFIG);
            // available() is taken as the whole file size, and a single read call fills the
            // buffer.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            configStr = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configStr;
    }

    /**
     * Copies name, icons, update time and notice flag into a new cell, and builds one SubCellData
     * per list entry, tagged with tabIndex and its own position. It always returns a new cell, so
     * the null checks in the callers never skip an entry.
     */
    public TabCellData assembleTabNormalData(Context context, TabNormalData data, int tabIndex, boolean isDirectlyLoad){

            TabCellData tabCellData = new TabCellData();
            tabCellData.setName(data.getName());
            tabCellData.setIcon(data.getIcon());
            tabCellData.setIcon_select(data.getIcon_select());
            tabCellData.setTabType(HintType.NULL);
            tabCellData.setUpdate_time(data.getUpdate_time());
            tabCellData.setNotice(data.getNotice());
            tabCellData.setDirectlyLoad(isDirectlyLoad);
            List<SubCellData> subItemList = new ArrayList<>();
            // Click times are stored per tab under click_tab_name plus the tab name; 0 when the
            // tab was never clicked.
            long pressed_update_time = PreferenceUtil.getLong(context, "click_tab_name"+tabCellData.getName(), 0l);
            long new_update_time = data.getUpdate_time();
            // A red dot needs notice equal to 1 and a server time newer than the last click:
            // update_time 200 with a stored click of 150 gives 50 > 0 and a dot, while a stored
            // 200 gives 0 and no dot.
            if (((new_update_time - pressed_update_time) > 0 ) && (1 == data.getNotice())){
                tabCellData.setShouldShowRedDot(true);
                isGridRedDot = true;
            }
            for(int j = 0; j < data.getList().size(); j++){
                SubCellData subItemData = new SubCellData();
                subItemData.setTabIndex(tabIndex);
                subItemData.setSubItemIndex(j);
                subItemData.setIcon(data.getList().get(j).getIcon());
                subItemData.setName(data.getList().get(j).getName());
                subItemData.setContent(data.getList().get(j).getContent());
                subItemData.setNotice(data.getList().get(j).getNotice());
                subItemData.setDirectlyLoad(isDirectlyLoad);
                subItemData.setUpdateTime(data.getList().get(j).getUpdate_time());
                long new_update_item_time = subItemData.getUpdateTime();
                // Sub items use the click_sub_name key plus the name, so two sub items with the
                // same name share one click time.
                long pressed_update_time_item = PreferenceUtil.getLong(context, "click_sub_name"+subItemData.getName(), 0l);
                if (((new_update_item_time - pressed_update_time_item) > 0 ) && (1 == subItemData.getNotice())){
                    subItemData.setShouldShowRedDot(true);
                    isGridRedDot = true;
                }
                subItemList.add(subItemData);
            }
            tabCellData.setSubItemlist(subItemList);

        return tabCellData;
    }

    /**
     * Builds the guide tab with a fixed name and icons, the hint list as sub items, and pages
     * built from that list.
     */
    public TabCellData assembleHintData(Context context, HintType hintType, List<?> hintDatas, int tabIndex, OnHintItemClickListener listener){
        TabCellData tabCellData = new TabCellData();
        tabCellData.setName("向导");
        tabCellData.setIcon("http://assets.example/nav/main/guide.png");
        tabCellData.setIcon_select("http://assets.example/nav/main_active/guide.png");
        tabCellData.setUpdate_time(0);
        List<View> hintPages = null;
        // Every item must be a HintData; each is tagged with tabIndex before the view factory
        // runs.
        for (int i = 0; i < hintDatas.size(); i++){
            ((HintData)hintDatas.get(i)).setTabIndex(tabIndex);
        }
        try{
            hintPages = HintViewFactory.getInstance().constructHintViewPages(context, tabIndex, hintType,hintDatas,listener);
        }catch (Exception e){
            hintPages = new ArrayList<>();
        }
        tabCellData.setHintPages(hintPages);
        tabCellData.setSubItemlist(hintDatas);

        // Only SELECT, CHOICE, FUNCTION and FLOWTEXT keep their type; any other type, such as
        // POPUP or NULL, becomes CHOICE.
        switch (hintType){
            case SELECT:
                tabCellData.setTabType(HintType.SELECT);
                break;
            case CHOICE:
                tabCellData.setTabType(HintType.CHOICE);
                break;
            case FUNCTION:
                tabCellData.setTabType(HintType.FUNCTION);
                break;
            case FLOWTEXT:
                tabCellData.setTabType(HintType.FLOWTEXT);
                break;
            default:
                tabCellData.setTabType(HintType.CHOICE);
                break;
        }

        return tabCellData;
    }


}
