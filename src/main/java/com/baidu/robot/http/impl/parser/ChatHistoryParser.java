/*
 * Relies on ResponseParser's envelope handling and only turns the data text into a JSONArray.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the history reply: the messages before the asked time, as a JSON array of message
 * objects. Data that is no array gives null.
 */
public class ChatHistoryParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        // The parser holds no state, so the same instance serves as its own parser.
        return this;
    }

    @Override
    protected Object parseBody(String data) {
        try {
            // A null text, from absent or JSON null data, gives null without any parsing; text of
            // a JSON object fails to parse and also gives null.
            return data == null ? null : new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Object parseFakeBody(String data) {
        // The local body yields no history data.
        return null;
    }
}
