/*
 * Posts an auto-fill error report to "/feedback/warn?" on the configured host. The reply goes
 * through AutoFillErrorParser, which marks any non-null body with status "0".
 */
package com.baidu.robot.http.impl.request;

import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.AutoFillErrorParser;

import org.json.JSONObject;

public class UploadAutoFillErrorRequest extends NewAbstractRequester {

    private JSONObject jsonParam;

    public UploadAutoFillErrorRequest(JSONObject param) {
        jsonParam = param;
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.JSON;
    }


    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData(RobotNetConfig.host+"/feedback/warn?");
        data.setGet(false);
        // A null parameter is tolerated: the POST is still built, just without a JSON body.
        if (null != jsonParam) {
            data.setJsonObject(jsonParam);
        }
        return data;
    }

    @Override
    protected AbstractParser createParser() {
        return new AutoFillErrorParser();
    }
}
