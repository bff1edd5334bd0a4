/*
 * Builds the GET request that asks the server for a web UI package. Query parameters come from the
 * version passed in, the SDK config and the app id. WebVersionUpdateParser keeps the reply as a
 * raw string for WebVersionManager to parse as JSON.
 */
package com.baidu.robot.uicomlib.chatwebview.webversion;

import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

public class WebVersionUpdateRequest extends NewAbstractRequester {
    private String mVersion;
    private String mFromClient;
    private String mOperationSystem;
    private String mAppVer;
    private String mAppId;


    /**
     * The SDK config values and the app id are read once here, so later config changes do not
     * affect a request that is already built.
     */
    public WebVersionUpdateRequest(String version) {//版本如果有的话
        mVersion = version;//赋值给全局的 mVersion   请求时要带上这个参数
        mFromClient = DuerSDKImpl.getSdkConfig().getFromClient();
        mOperationSystem = DuerSDKImpl.getSdkConfig().getOperationSystem();
        mAppVer = DuerSDKImpl.getSdkConfig().getAppVersion();

        mAppId = SdkVerifyManager.getInstance().getAppId();
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.STRING;
    }

    @Override
    protected AbstractParser createParser() {
        return new WebVersionUpdateParser();
    }

    @Override
    protected RobotParentRequestData createSendData() {//创建send请求的data
        String url = RobotNetConfig.host + "/xview/update";//这里就是http请求的地址
        RobotParentRequestData data = new RobotParentRequestData(url);
        // Each parameter is added only when it is non-empty; for example, a null app version
        // simply leaves app_ver out of the query.
        if (!TextUtils.isEmpty(mVersion)) {
            data.addGetParam("version", mVersion);
        }

        if (!TextUtils.isEmpty(mFromClient)) {
            data.addGetParam("from_client", mFromClient);
        }

        if (!TextUtils.isEmpty(mOperationSystem)) {
            data.addGetParam("operation_system", mOperationSystem);
        }

        if (!TextUtils.isEmpty(mAppVer)) {
            data.addGetParam("app_ver", mAppVer);
        }

        if (!TextUtils.isEmpty(mAppId)) {
            data.addGetParam("appid", mAppId);
        }

        data.setGet(true);
        return data;
    }

}
