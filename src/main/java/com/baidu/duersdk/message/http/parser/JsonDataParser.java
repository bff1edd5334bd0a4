/*
 * Turns the reply data of QueryRequest and ImageUploadRequest into a JSONObject: null text gives
 * null, text that is not a JSON object gives null after its stack trace is printed, and fake
 * bodies always give null. The parser returns itself as its own AbstractParser.
 */
package com.baidu.duersdk.message.http.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the data of a query or image upload reply as a JSON object; other data gives null.
 */
public class JsonDataParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        return this;
    }

    @Override
    protected Object parseBody(String data) {
        try {
            return data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Object parseFakeBody(String data) {
        return null;
    }
}
