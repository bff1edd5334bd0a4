/*
 * MessageImpl calls this with the cards of one answer and never with an empty list.
 */
package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

import java.util.List;

/**
 * Gets the assistant's answers, on the main thread, one list per reply.
 */
public interface IReceiveMessageListener {

    void messageReceive(List<DuerMessage> messageList);
}
