/*
 * Callback for MessageImpl sends; MessageImpl writes "success" or "fail" into the card's status
 * and saves it before calling this.
 */
package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

import org.json.JSONObject;

/**
 * Told on the main thread how a send ended; on failure errorJson holds {"status", "msg"} (or what
 * the caller of sendMessageFailure passed).
 */
public interface ISendMessageFinishListener {

    enum MSG_SENDSTATUS {
        MSG_SENDSUCCESS, MSG_SENDFAIL
    }

    void messageSendStatus(MSG_SENDSTATUS status, DuerMessage duerMessage, JSONObject errorJson);
}
