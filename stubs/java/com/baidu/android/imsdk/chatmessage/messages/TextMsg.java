// Stand-in for the IM client library (not rebuilt here): a text message to send.
package com.baidu.android.imsdk.chatmessage.messages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text message; its content is {"text": the text}.
 */
public class TextMsg extends ChatMsg {

    public void setText(String text) {
        try {
            msgContent = new JSONObject().put("text", text).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's relay has no categories. */
    public void setCategory(int category) {
    }

    /** The stand-in's relay has no such flag. */
    public void setIsZhida(boolean isZhida) {
    }

    /** The send status is the result the send listener gets. */
    public void setStatus(int status) {
    }
}
