/*
 * HTTP GET request for the tab navigation data: the given JSON object is sent as the data query
 * parameter, and TabDataParser parses the reply.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller;

import android.content.Context;

import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.utils.TabhintConst;

import org.json.JSONObject;

/**
 * Sending request of tab main perspective information
 */
public class TabDataRequest extends NewAbstractRequester {
    /**
     * A value of 1 in this preference switches the request to the test URL.
     */
    private static final String KEY_TABNAV_URL_CHANGE = "tabnav_url_change";
    private JSONObject jsonObject;
    Context mContext;
    public TabDataRequest(JSONObject jsonObject,Context context) {
        this.jsonObject = jsonObject;
        mContext = context;
    }

    @Override
    protected AbstractParser createParser() {
        return new TabDataParser();
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.STRING;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        String url = "";
        // Any other value, including an unset flag that reads as 0, uses HOST followed by NAV_URL.
        if(PreferenceUtil.getInt(mContext,KEY_TABNAV_URL_CHANGE,0) == 1){
            url = TabhintConst.NAV_URL_TEST;
        }else{
            url = TabhintConst.HOST + TabhintConst.NAV_URL;
        }
        RobotParentRequestData sendData = new RobotParentRequestData(url);
        // jsonObject must not be null; its string form is sent as the query value.
        sendData.addGetParam("data",jsonObject.toString());
        sendData.setGet(true);
        return sendData;
    }
}
