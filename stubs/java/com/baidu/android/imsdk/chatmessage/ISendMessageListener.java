// Stand-in for the IM client library (not rebuilt here): the send callback.
package com.baidu.android.imsdk.chatmessage;

import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;

/**
 * Told on the main thread how a send ended: result 0 is success, and the message then has its
 * IM id and time.
 */
public interface ISendMessageListener {

    void onSendMessageResult(int result, ChatMsg msg);
}
