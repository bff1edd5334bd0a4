// Stand-in for the IM client library (not rebuilt here): sends through the assistant server's IM relay.
package com.baidu.android.imsdk.chatmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.imsdk.account.LoginManager;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.duersdk.constant.RobotNetConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Sends a message to its contact through the IM relay of the assistant's server
 * (RobotNetConfig.host + "/im/relay": {"appid", "from", "to", "text"} in, {"msgid", "msg_time",
 * "reply_msgid", "reply"} out). The contact's reply comes back as a broadcast "com.baidu.android.imsdk.message"
 * whose "messagelist" holds a text ChatMsg with content {"text": reply}.
 */
public class ChatMsgManager {

    public static final String ACTION_MESSAGE = "com.baidu.android.imsdk.message";
    /** the account is not logged in */
    public static final int ERROR_NOT_LOGIN = 1;
    /** the relay could not be reached or refused the message */
    public static final int ERROR_SEND = 2;

    public static void sendMessage(Context context, final ChatMsg msg, final ISendMessageListener listener) {
        final Context app = context.getApplicationContext();
        final LoginManager login = LoginManager.getInstance(app);
        final Handler main = new Handler(Looper.getMainLooper());
        if (login.getCurrentState() != LoginManager.LoginState.LOGINED) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSendMessageResult(ERROR_NOT_LOGIN, msg);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = ERROR_SEND;
                ChatMsg reply = null;
                try {
                    JSONObject data = relay(new JSONObject().put("appid", login.appid).put("from", msg.getFromUser())
                            .put("to", msg.getContacter())
                            .put("text", new JSONObject(msg.getJsonContent()).getString("text")));
                    msg.setMsgId(data.getLong("msgid"));
                    msg.setMsgTime(data.getLong("msg_time"));
                    reply = new ChatMsg(data.getLong("reply_msgid"), data.getLong("msg_time"), 0,
                            new JSONObject().put("text", data.getJSONObject("reply")).toString());
                    result = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int sendResult = result;
                final ChatMsg received = reply;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSendMessageResult(sendResult, msg);
                        if (received != null) {
                            ArrayList<ChatMsg> list = new ArrayList<ChatMsg>();
                            list.add(received);
                            app.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(app.getPackageName())
                                    .putParcelableArrayListExtra("messagelist", list));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Posts to the relay and returns the data of its answer {"status":0,"msg":..,"data":..}.
     */
    private static JSONObject relay(JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(RobotNetConfig.host + "/im/relay").openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            JSONObject envelope = new JSONObject(read(connection.getInputStream()));
            if (envelope.getInt("status") != 0) {
                throw new IOException("relay refused: " + envelope.optString("msg"));
            }
            return envelope.getJSONObject("data");
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
