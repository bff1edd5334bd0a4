/*
 * Declares the IM module: login through registIMSDK, sending JSON messages with a result callback
 * for each send, and a single listener for incoming messages.
 */
package com.baidu.duersdk.im;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;
import com.baidu.duersdk.im.data.SendIMReq;

import org.json.JSONObject;

/**
 * Messages to and from the assistant over the IM channel.
 */
public interface IMInterface extends CommonInterface {

    /**
     * The key that DuerSDKImpl.getIM() looks up in PlatformSdkConfig's first column.
     */
    String CLASSIMPLNAME = "com.baidu.duersdk.im.IMImpl";

    boolean isIMEnable();

    /** logs in to IM with the user's id and session token */
    void registIMSDK(Context context, String uid, String token, IMRegisterListener listener);

    void sendMessage(Context context, JSONObject message, IMSendMessageListener listener);

    void registerReceiveListener(IMReceiverMessageListener listener);

    LoginState getImLoginStatus(Context context);

    enum LoginState {
        LOGINED, LOGINING, NOT_LOGIN
    }

    interface IMRegisterListener {
        /** the login's result: 0 when it succeeded */
        void setRegisterListener(int errCode);
    }

    /**
     * MessageImpl counts a send as delivered only when the result's status is 0.
     */
    interface IMSendMessageListener {
        void onSendMessageResult(SendIMReq result);
    }

    interface IMReceiverMessageListener {
        void onReciverMsg(JSONObject message);
    }
}
