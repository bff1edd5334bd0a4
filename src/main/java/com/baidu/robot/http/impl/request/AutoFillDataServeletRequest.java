/*
 * Posts a caller-supplied JSON object to the configured auto-fill URL and reads the reply as a
 * url_strategy map through AutoFillDataServeletParser. It uses the same URL as
 * AutoOrderServeletRequest; only the parser and the timeout differ.
 */
package com.baidu.robot.http.impl.request;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.AutoFillDataServeletParser;

import org.json.JSONObject;

/**
 * 用于获取自动填充的url策略数据
 */
public class AutoFillDataServeletRequest extends NewAbstractRequester {
    JSONObject jsonObject;

    public AutoFillDataServeletRequest(JSONObject object) {
    	// Overrides the inherited timeOut with 8000. AutoOrderServeletRequest keeps the inherited
    	// default instead.
    	timeOut = 8000;
        jsonObject = object;
    }

    @Override
    protected AbstractParser createParser() {

        return new AutoFillDataServeletParser();
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.JSON;
    }

    @Override
    protected RobotParentRequestData createSendData() {
       String url = DuerSDKImpl.getConst().getAutoFillUrl();
        // An empty URL is only logged. The request data is still built with that empty URL, so the
        // failure shows up later, at send time.
        if(TextUtils.isEmpty(url)){
            Log.e("Robot","需要实现接口 WebViewInterface");
        }
        RobotParentRequestData data = new RobotParentRequestData(url);
        data.setGet(false);
        data.setJsonObject(jsonObject);
        return data;
    }

}
