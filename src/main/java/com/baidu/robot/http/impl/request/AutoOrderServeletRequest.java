/*
 * Posts a caller-supplied JSON object to the configured auto-fill URL and hands the reply to
 * AutoOrderServeletParser, which yields an AutoOrderServeletResponse.
 */
package com.baidu.robot.http.impl.request;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.AutoOrderServeletParser;

import org.json.JSONObject;

/**
 * 用于自动填充请求的Request
 */
public class AutoOrderServeletRequest extends NewAbstractRequester {
    private JSONObject object;

    public AutoOrderServeletRequest(JSONObject object) {
        this.object = object;
    }

    @Override
    protected AbstractParser createParser() {
        return new AutoOrderServeletParser();
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.JSON;
    }

    /**
     * Builds a POST (setGet(false)) whose JSON body is the object given to the constructor, and
     * the object is sent as given. When no auto-fill URL is configured, an error is logged but the
     * request data is still returned.
     */
    @Override
    protected RobotParentRequestData createSendData() {
        String url = DuerSDKImpl.getConst().getAutoFillUrl();
        if(TextUtils.isEmpty(url)){
            Log.e("Robot","需要实现接口 WebViewInterface");
        }
        RobotParentRequestData data = new RobotParentRequestData(url);
        data.setGet(false);
        data.setJsonObject(object);
        return data;
    }
}
