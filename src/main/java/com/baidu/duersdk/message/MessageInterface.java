/*
 * Declares the chat's message operations as one contract: building a user message, storing and
 * sending it, recording a failed send, uploading images, routing answers to a single receive
 * listener, and paging or looking up stored messages. A message comes from createMessage and is
 * stored only when it is then passed to sendMessage, saveSendMessage or sendMessageFailure. Pages
 * run oldest first, so to page further back the caller passes the time of the oldest message shown
 * as beforeTime.
 */
package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

import org.json.JSONObject;

import java.util.List;

/**
 * The chat's messages: queries sent through the current passageway (HTTP or IM), the assistant's
 * answers, and the local store they are kept in. Lists are oldest first.
 */
public interface MessageInterface {

    /** a user message (status "sending") for the query or image; not yet stored */
    DuerMessage createMessage(SendMessageData data);

    /** stores the message and sends it; the listener hears how the send ended */
    void sendMessage(DuerMessage message, ISendMessageFinishListener listener);

    /** stores the message as it is */
    void saveSendMessage(DuerMessage message);

    /** marks the message failed without sending it, stores it and tells the listener */
    void sendMessageFailure(DuerMessage message, JSONObject errorJson, ISendMessageFinishListener listener);

    void uploadImg(String localPath, ImageUploadManager.ImageUploadListener listener);

    /** the one listener the answers go to; null stops delivery */
    void setReceiveMessageListener(IReceiveMessageListener listener);

    /** a page of messages: the newest for 0, else those before beforeTime (ms) */
    List<DuerMessage> getLocalHistory(long beforeTime);

    /** the image messages from oldestSortKey (a message's time) on */
    List<DuerMessage> getImageMessages(long oldestSortKey);

    /** the message with these ids (the card's client_msg_id, id and _idx) */
    List<DuerMessage> getSingleImageMessage(String clientMsgId, String serverId, String idx);

    /**
     * Takes the server id before the client message id, the reverse of getSingleImageMessage, so
     * ids copied from a card must be passed in this order.
     */
    void delMessage(String serverId, String clientMsgId, String idx);

    /** the answer part with this server id and _idx, or null */
    DuerMessage searchSingleMessage(String serverId, String subMsgId);
}
