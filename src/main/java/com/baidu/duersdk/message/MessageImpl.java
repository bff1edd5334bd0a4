/*
 * Turns queries into cards, stores them in MessageStore, and sends them over the channel
 * CheckPassageway picks at each send: IM, or an HTTP QueryRequest. Every send ends in finish,
 * which writes "success" or "fail" into the card, saves it again and posts the send listener to
 * the main handler. Answers from either channel go through onReciverMsg, which saves each card and
 * posts the list to the receive listener. The history and lookup methods are plain queries on the
 * same store, ordered by time.
 */
package com.baidu.duersdk.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.im.IMInterface;
import com.baidu.duersdk.im.data.SendIMReq;
import com.baidu.duersdk.message.http.request.QueryRequest;
import com.baidu.duersdk.message.imcheck.CheckPassageway;
import com.baidu.duersdk.message.imcheck.Passageway;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's message module (DuerSDKImpl.getMessage()). A query is the user message's card; the
 * answer, over HTTP the reply's data and over IM the message IMImpl hands on, is
 * {"msgs": [card, ...]}. Listeners are called on the main thread.
 */
public class MessageImpl implements MessageInterface, IMInterface.IMReceiverMessageListener {

    private static final String TAG = "MessageImpl";
    /**
     * Number of messages in one page of getLocalHistory.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Oldest first, with _id breaking ties between equal times; ORDER_NEWEST is the reverse and is
     * used to take the latest page.
     */
    private static final String ORDER = "time, _id";
    private static final String ORDER_NEWEST = "time DESC, _id DESC";

    private final Context context;
    private final MessageStore store;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * May be set from any thread; it is read on the main thread when an answer is delivered.
     */
    private volatile IReceiveMessageListener receiveListener;

    /**
     * Takes IM's answers, and logs in to IM (with the device id and session token) when the host
     * is signed in.
     */
    public MessageImpl(Context context) {
        // Runs at the end of DuerSDKImpl.init; the getters used below load their modules on demand
        // if init has not built them yet.
        this.context = context;
        store = new MessageStore(context);
        IMInterface im = DuerSDKImpl.getIM();
        im.registerReceiveListener(this);
        if (DuerSDKImpl.getLogin().isLogin()) {
            im.registIMSDK(context, DuerSDKImpl.getSdkConfig().getCUID(), DuerSDKImpl.getLogin().getBduss(), null);
        }
    }

    @Override
    public DuerMessage createMessage(SendMessageData data) {
        JSONObject card = new JSONObject();
        try {
            card.put("type", "user");
            // A random UUID, so the id is unique per query; answers to this query carry it back.
            card.put("client_msg_id", UUID.randomUUID().toString());
            card.put("id", "");
            card.put("_idx", 0);
            card.put("time", System.currentTimeMillis());
            card.put("status", "sending");
            card.put("query_type", data.getQueryType());
            card.put("hint_id", data.getHintId());
            card.put("speech_id", data.getSpeechId());
            // An image query has an empty request_query, keeps the local file in _ori_image, and
            // stores the thumbnail as an img_comm result, which is what getImageMessages searches
            // for.
            if ("image".equals(data.getContentType())) {
                card.put("content_type", "image");
                card.put("request_query", "");
                card.put("_ori_image", data.getOriImageUrl());
                JSONObject content = new JSONObject().put("imgs", new JSONArray().put(data.getThumbnailImgUrl()));
                card.put("result_list", new JSONArray().put(new JSONObject().put("result_type", "img_comm")
                        .put("result_content", content)));
            } else {
                card.put("content_type", "text");
                card.put("request_query", data.getQuery());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new DuerMessage(card.toString());
    }

    @Override
    public void sendMessage(final DuerMessage message, final ISendMessageFinishListener listener) {
        // Saved before sending, so the query appears in history even when the send fails.
        store.save(message);
        JSONObject query;
        try {
            query = new JSONObject(message.getBubble_raw_data());
        } catch (JSONException e) {
            finish(message, false, error(0, "not a card: " + e.getMessage()), listener);
            return;
        }
        // The channel is chosen again at every send.
        Passageway passageway = CheckPassageway.getInstance().check(context);
        AppLogger.d(TAG, "send through " + passageway.getType() + ": " + query);
        if (CheckPassageway.TYPE_IM.equals(passageway.getType())) {
            DuerSDKImpl.getIM().sendMessage(context, query, new IMInterface.IMSendMessageListener() {
                @Override
                public void onSendMessageResult(SendIMReq result) {
                    // A non-zero IM status ends the send as failed, with that status in the error
                    // JSON.
                    boolean sent = result.getStatus() == 0;
                    finish(message, sent, sent ? null : error(result.getStatus(), "IM send failed"), listener);
                }
            });
        } else {
            // The URL is the passageway's host followed by its query path.
            String url = passageway.getHost() + passageway.getQueryPath();
            new QueryRequest(url, query).StartRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse response) {
                    if (response != null && response.isSuccess() && response.getData() instanceof JSONObject) {
                        // finish posts to the main handler before onReciverMsg does, so the sender
                        // hears of success before the receive listener gets the answer.
                        finish(message, true, null, listener);
                        onReciverMsg((JSONObject) response.getData());
                    } else {
                        // A null response is reported as status 0 with "no reply"; otherwise the
                        // response's own status and msg are passed on.
                        finish(message, false, response == null ? error(0, "no reply")
                                : error(response.getStatus(), response.getMsg()), listener);
                    }
                }
            });
        }
    }

    @Override
    public void saveSendMessage(DuerMessage message) {
        store.save(message);
    }

    @Override
    public void sendMessageFailure(DuerMessage message, JSONObject errorJson, ISendMessageFinishListener listener) {
        finish(message, false, errorJson, listener);
    }

    @Override
    public void uploadImg(String localPath, ImageUploadManager.ImageUploadListener listener) {
        ImageUploadManager.upload(localPath, listener);
    }

    @Override
    public void setReceiveMessageListener(IReceiveMessageListener listener) {
        receiveListener = listener;
    }

    @Override
    public List<DuerMessage> getLocalHistory(long beforeTime) {
        List<DuerMessage> page;
        // beforeTime <= 0 gives the newest 20 messages; otherwise the 20 newest strictly older
        // than beforeTime. With times 1..50 and beforeTime 31, that is 11..30.
        if (beforeTime <= 0) {
            page = store.query(null, null, ORDER_NEWEST, String.valueOf(PAGE_SIZE));
        } else {
            page = store.query("time < ?", new String[]{String.valueOf(beforeTime)}, ORDER_NEWEST,
                    String.valueOf(PAGE_SIZE));
        }
        // The store returns newest first; reversing gives the page oldest first, ready to put
        // above older screens.
        Collections.reverse(page);
        return page;
    }

    @Override
    public List<DuerMessage> getImageMessages(long oldestSortKey) {
        // Every image message from oldestSortKey on, with no limit, oldest first.
        return store.query("result_type = ? AND time >= ?", new String[]{"img_comm", String.valueOf(oldestSortKey)},
                ORDER, null);
    }

    @Override
    public List<DuerMessage> getSingleImageMessage(String clientMsgId, String serverId, String idx) {
        return store.query("client_msg_id = ? AND server_id = ? AND sub_msg_id = ?",
                new String[]{clientMsgId, serverId, idx}, ORDER, null);
    }

    @Override
    public void delMessage(String serverId, String clientMsgId, String idx) {
        // All three ids must match; a card stored once per part is removed only for the given
        // _idx.
        store.delete("server_id = ? AND client_msg_id = ? AND sub_msg_id = ?",
                new String[]{serverId, clientMsgId, idx});
    }

    @Override
    public DuerMessage searchSingleMessage(String serverId, String subMsgId) {
        // Limited to one row; the oldest match wins when several match.
        List<DuerMessage> list = store.query("server_id = ? AND sub_msg_id = ?", new String[]{serverId, subMsgId},
                ORDER, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * An answer, from either passageway: its cards are stored and handed to the receive listener.
     */
    @Override
    public void onReciverMsg(JSONObject answer) {
        // An answer without a "msgs" array gives an empty list, which is never delivered; entries
        // that are not objects are skipped.
        JSONArray cards = answer.optJSONArray("msgs");
        final List<DuerMessage> list = new ArrayList<DuerMessage>();
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            if (card != null) {
                DuerMessage message = new DuerMessage(card.toString());
                store.save(message);
                list.add(message);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Copied once, so the listener cannot change between the check and the call.
                IReceiveMessageListener listener = receiveListener;
                if (listener != null && !list.isEmpty()) {
                    listener.messageReceive(list);
                }
            }
        });
    }

    /**
     * Ends a send: the message's status becomes "success" or "fail", it is stored, and the listener
     * is told.
     */
    private void finish(final DuerMessage message, final boolean sent, final JSONObject error,
                        final ISendMessageFinishListener listener) {
        try {
            // Parses the card again from the message; if it is not JSON, the status stays as it
            // was, but the listener is still told below.
            JSONObject card = new JSONObject(message.getBubble_raw_data());
            card.put("status", sent ? "success" : "fail");
            message.setBubble_raw_data(card.toString());
            store.save(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted so the listener always runs on the main thread, whichever thread the IM or HTTP
        // callback came in on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.messageSendStatus(sent ? ISendMessageFinishListener.MSG_SENDSTATUS.MSG_SENDSUCCESS
                            : ISendMessageFinishListener.MSG_SENDSTATUS.MSG_SENDFAIL, message, error);
                }
            }
        });
    }

    /**
     * Builds the {"status", "msg"} error object that ISendMessageFinishListener receives on
     * failure.
     */
    private static JSONObject error(int status, String msg) {
        try {
            return new JSONObject().put("status", status).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
