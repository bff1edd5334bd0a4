/*
 * Connects the host SDK's IM interface to the Baidu IM SDK. The constructor initializes the IM
 * SDK, and registIMSDK logs in through the local IMManager singleton and then re-registers a
 * broadcast receiver. sendMessage serializes a JSON object as the text of a TextMsg sent to one
 * fixed contact. It reports the outcome as a SendIMReq, pulling client_msg_id back out of the
 * echoed content. Incoming messages arrive as broadcasts, and only those whose content holds a
 * "text" object reach the listener stored by registerReceiveListener. Messages that arrive before
 * a listener is set are discarded.
 */
package com.baidu.duersdk.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.android.imsdk.account.AccountManager;
import com.baidu.android.imsdk.account.LoginManager;
import com.baidu.android.imsdk.box.IMBoxManager;
import com.baidu.android.imsdk.chatmessage.ChatMsgManager;
import com.baidu.android.imsdk.chatmessage.ISendMessageListener;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.android.imsdk.chatmessage.messages.TextMsg;
import com.baidu.duersdk.im.constant.IMConfig;
import com.baidu.duersdk.im.data.SendIMReq;
import com.baidu.duersdk.im.manager.IMManager;
import com.baidu.duersdk.utils.AppLogger;

import java.util.ArrayList;

import org.json.JSONObject;

public class IMImpl implements IMInterface {

    private static final String TAG = "IMImpl";
    private IMReceiverMessageListener mReceiverMsgListener;

    /**
     * Any exception from SDK initialization is printed and swallowed, so construction never fails
     * and a broken init only shows up in later calls.
     */
    public IMImpl(Context context) {
        super();
        try {
            initIM(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isIMEnable() {
        return true;
    }

    @Override
    public void registIMSDK(final Context context, final String uid, final String token,
                            final IMRegisterListener listener) {
        IMManager.getInstance().registerIM(context, uid, token, listener);
        // The receiver is registered right after login is requested, whatever the login result;
        // that result reaches only the listener callback.
        registerBroadcastReceiver(context);

    }

    /**
     * 初始化IMSDK
     */
    private void initIM(Context context) {
        IMBoxManager.enableDebugMode(context, true);

        // The IM SDK is initialized first, then the sync count and the app id from IMConfig are
        // applied on the same context.
        com.baidu.android.imsdk.IMManager.init(context, 1);
        com.baidu.android.imsdk.IMManager.setMsgSyncNum(context, 1);
        IMBoxManager.setAppid(context, IMConfig.ZHI_DA_APP_ID);
    }

    @Override
    public void sendMessage(Context context, JSONObject sendMessage, final IMSendMessageListener sendListener) {
        try {
            // A null sendMessage sends nothing, and sendListener is never called.
            if (null != sendMessage) {
                AppLogger.d("DuerSDK-MessageManager", "发送消息:" + sendMessage.toString());
                TextMsg msg = new TextMsg();
                msg.setCategory(0);
                // Every message goes to the one fixed contact in IMConfig, from the current
                // account's UK.
                msg.setContacter(IMConfig.ZHI_DA_PA_UID);
                msg.setFromUser(AccountManager.getUK(context));
                msg.setIsZhida(false);
                msg.setStatus(1);
                msg.setMsgTime(System.currentTimeMillis());
                // The whole JSON object is stored as a string, so the echoed content carries it as
                // the string value of "text".
                msg.setText(sendMessage.toString());
                ChatMsgManager.sendMessage(context, msg, new ISendMessageListener() {
                    @Override
                    public void onSendMessageResult(int result, ChatMsg reqChatMsg) {
                        if (null != sendListener) {
                            SendIMReq sendReq = new SendIMReq();
                            // Partial results are still delivered. If reqChatMsg is null, or its
                            // content fails to parse, the SendIMReq arrives empty. If only the
                            // inner "text" fails to parse, reqJson, status, msgid and ctime are
                            // set but client_msg_id is not.
                            if (null != reqChatMsg) {
                                JSONObject jsonContent = null;
                                try {
                                    jsonContent = new JSONObject(reqChatMsg.getJsonContent());
                                    sendReq.setReqJson(jsonContent);

                                    sendReq.setStatus(result);
                                    sendReq.setKuangim_msgid(String.valueOf(reqChatMsg
                                            .getMsgId()));
                                    sendReq.setCtime(reqChatMsg.getMsgTime());

                                    if (null != jsonContent) {
                                        // For example, content
                                        // {"text":"{\"client_msg_id\":\"42\"}"} yields
                                        // client_msg_id "42". A missing or empty text leaves it
                                        // unset.
                                        String text = jsonContent.optString("text");
                                        if (!TextUtils.isEmpty(text)) {
                                            JSONObject jsonText = new JSONObject(text);
                                            if (null != jsonText) {
                                                sendReq.setClient_msg_id(jsonText
                                                        .optString("client_msg_id"));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            sendListener.onSendMessageResult(sendReq);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void registerReceiveListener(IMReceiverMessageListener receiverMsgListener) {
        // Replaces any earlier listener, so only one receives messages. Passing null stops
        // delivery because onReceive checks for it.
        mReceiverMsgListener = receiverMsgListener;
    }

    @Override
    public void destory() {
    }

    /**
     * @Title getImLoginStatus
     * @Description 获取IM账户登录状态
     * @return LoginState    返回已登录/登录中/未登录
     */
    @Override
    public LoginState getImLoginStatus(Context context) {
        // Any SDK state other than the three mapped below falls through to the NOT_LOGIN default.
        LoginState state = LoginState.NOT_LOGIN;
        switch (LoginManager.getInstance(context).getCurrentState()) {
            case LOGINED:
                state = LoginState.LOGINED;
                break;
            case LOGINING:
                state = LoginState.LOGINING;
                break;
            case NOT_LOGIN:
                state = LoginState.NOT_LOGIN;
                break;
            default:
                break;
        }
        return state;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only message broadcasts are handled. The long-connection action registered below
            // reaches this method but does nothing.
            if ("com.baidu.android.imsdk.message".equals(action)) {
                try {
                    AppLogger.d(TAG, "收到消息");
                    ArrayList<ChatMsg> msgs = intent
                            .getParcelableArrayListExtra("messagelist");
                    // A missing "messagelist" extra leaves msgs null, so nothing is handled. A
                    // message whose content fails to parse is skipped and the rest still go on.
                    for (int i = 0; i < msgs.size(); ++i) {
                        int type = msgs.get(i).getMsgType();
                        // Only messages of type 0 are read; all other types are skipped.
                        if (type == 0) {
                            JSONObject response;
                            try {
                                response = new JSONObject(msgs.get(i).getMsgContent());
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }

                            // A message whose "text" is absent or not a JSON object is dropped
                            // without notice.
                            JSONObject msgJson = response.optJSONObject("text");

                            if (null != msgJson && null != mReceiverMsgListener) {
                                mReceiverMsgListener.onReciverMsg(msgJson);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 注册消息类型.
     */
    public void registerBroadcastReceiver(Context context) {
        // Unregistering first keeps repeated registIMSDK calls from registering the receiver
        // twice. On the first call the receiver is not yet registered, and the resulting
        // IllegalArgumentException is caught there.
        unRegisterBroadcastReceiver(context);
        try {
            if (mBroadcastReceiver != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.baidu.android.imsdk.message");
                intentFilter.addAction("com.baidu.android.imsdk.longconnection");// 长连接通知
                // On API 33 and above the receiver is registered as not exported, so other apps'
                // broadcasts cannot reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(mBroadcastReceiver, intentFilter);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除注册消息类型.
     */
    public void unRegisterBroadcastReceiver(Context context) {
        try {
            if (mBroadcastReceiver != null) {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is printed and ignored below.
                context.unregisterReceiver(mBroadcastReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
