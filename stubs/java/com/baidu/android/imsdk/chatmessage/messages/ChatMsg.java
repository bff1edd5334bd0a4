// Stand-in for the IM client library (not rebuilt here): an IM message.
package com.baidu.android.imsdk.chatmessage.messages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An IM message: its IM id and time, its type (0 text) and its content, a JSON text whose "text"
 * is what was said.
 */
public class ChatMsg implements Parcelable {

    long msgId;
    long msgTime;
    int msgType;
    String msgContent;
    long contacter;
    long fromUser;

    public ChatMsg() {
    }

    /**
     * A received message.
     */
    public ChatMsg(long msgId, long msgTime, int msgType, String msgContent) {
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.msgType = msgType;
        this.msgContent = msgContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getJsonContent() {
        return msgContent;
    }

    public long getContacter() {
        return contacter;
    }

    public void setContacter(long contacter) {
        this.contacter = contacter;
    }

    public long getFromUser() {
        return fromUser;
    }

    public void setFromUser(long fromUser) {
        this.fromUser = fromUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(msgId);
        out.writeLong(msgTime);
        out.writeInt(msgType);
        out.writeString(msgContent);
        out.writeLong(contacter);
        out.writeLong(fromUser);
    }

    public static final Creator<ChatMsg> CREATOR = new Creator<ChatMsg>() {
        @Override
        public ChatMsg createFromParcel(Parcel in) {
            ChatMsg msg = new ChatMsg(in.readLong(), in.readLong(), in.readInt(), in.readString());
            msg.contacter = in.readLong();
            msg.fromUser = in.readLong();
            return msg;
        }

        @Override
        public ChatMsg[] newArray(int size) {
            return new ChatMsg[size];
        }
    };
}
