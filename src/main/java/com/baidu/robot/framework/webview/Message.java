/*
 * Holds the five fields of a bridge message and converts between them and JSON: toJson writes one
 * message and toArrayList reads the page's whole queue. Both directions keep payloads as JSON
 * values, so an object sent as data comes back as a nested object rather than as quoted text.
 */
package com.baidu.robot.framework.webview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bridge message: a call {handlerName, data, callbackId} or a reply {responseId,
 * responseData}. Payloads are JSON values as org.json holds them (JSONObject, JSONArray, String,
 * Number, Boolean).
 */
public class Message {

    /**
     * These key names are shared by toJson and toArrayList, and a message written by one reads
     * back through the other only while the names match.
     */
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private Object responseData;
    private Object data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * The message as a JSON object literal; fields that are null are left out.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Putting a null value removes the key, which is how null fields drop out. A
            // JSONObject or JSONArray payload is written as nested JSON.
            json.put(CALLBACK_ID, callbackId);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
            json.put(RESPONSE_DATA, responseData);
            json.put(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            // On failure the stack trace is printed, and the fields put so far are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The messages of the page's queue: a JSONArray of message objects, or its JSON text.
     */
    public static List<Message> toArrayList(Object data) throws JSONException {
        // A String payload is parsed as array text. A null payload becomes the text "null" and so
        // throws JSONException, and any element that is not an object throws as well.
        JSONArray array = data instanceof JSONArray ? (JSONArray) data : new JSONArray(String.valueOf(data));
        List<Message> list = new ArrayList<Message>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Message m = new Message();
            m.setCallbackId(text(json, CALLBACK_ID));
            m.setData(value(json, DATA));
            m.setHandlerName(text(json, HANDLER_NAME));
            m.setResponseData(value(json, RESPONSE_DATA));
            m.setResponseId(text(json, RESPONSE_ID));
            list.add(m);
        }
        return list;
    }

    private static Object value(JSONObject json, String name) {
        Object value = json.opt(name);
        // opt gives JSONObject.NULL for an explicit JSON null. Mapping that to null makes an
        // absent key and a null key look the same to callers.
        return value == JSONObject.NULL ? null : value;
    }

    private static String text(JSONObject json, String name) {
        Object value = value(json, name);
        // Values that are not strings become their text, so a numeric callbackId of 5 reads back
        // as "5".
        return value == null ? null : value.toString();
    }
}
