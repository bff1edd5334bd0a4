/*
 * Wraps one card's JSON string and parses it again in every getter call, so nothing is cached and
 * setBubble_raw_data takes effect at once. Malformed JSON, a missing key or a missing result_list
 * all give the org.json defaults: "" for strings, 0 for numbers and null for objects. The result
 * getters look only at the first entry of result_list.
 */
package com.baidu.duersdk.datas;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One chat message: the card JSON the chat page shows (bubble_raw_data), from which every other
 * field is read. The card's keys:
 * <pre>
 * type            "user" (sent from here) or "server" (the assistant's answer)
 * client_msg_id   id the SDK gives a query; an answer carries the id of its query
 * id              the server's message id ("" for the user's own messages)
 * _idx            number of the part within a server message (0 = the main answer)
 * time            milliseconds; history pages and image queries go by it
 * status          of a user message: "sending", "success" or "fail"
 * request_query   the query text, or the image's remote URL
 * content_type    of a user message: "text" or "image"; _ori_image: the image's local file
 * query_type, hint_id, speech_id   what the query came from
 * result_list     [{"result_type", "result_content": {"answer", "img", "imgs", ...}, "auto_fill"}]
 * voice, hint_mult, instant, instant_url, instant_type, instant_power, browser_type, async,
 * source_type, source_sub_type, logid   what the answer asks the client to do
 * </pre>
 */
public class DuerMessage {

    /**
     * The only state; MessageImpl replaces it when a send ends, to record the new status.
     */
    private String bubble_raw_data;

    public DuerMessage(String bubbleRawData) {
        this.bubble_raw_data = bubbleRawData;
    }

    public String getBubble_raw_data() {
        return bubble_raw_data;
    }

    public void setBubble_raw_data(String bubbleRawData) {
        this.bubble_raw_data = bubbleRawData;
    }

    /**
     * The card; an empty one when bubble_raw_data is not JSON.
     */
    private JSONObject card() {
        // Any parse error, whatever its kind, is caught here, so no getter throws.
        try {
            return new JSONObject(bubble_raw_data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The first item of result_list, or an empty object.
     */
    private JSONObject firstResult() {
        JSONArray list = card().optJSONArray("result_list");
        JSONObject item = list == null ? null : list.optJSONObject(0);
        return item == null ? new JSONObject() : item;
    }

    public String getType() {
        return card().optString("type");
    }

    public String getClient_msg_id() {
        return card().optString("client_msg_id");
    }

    public String getServer_id() {
        return card().optString("id");
    }

    public String getSub_msg_id() {
        // Read as a string, so the number 0 that MessageImpl writes comes back as "0".
        return card().optString("_idx");
    }

    public long getTime() {
        // 0 when time is missing or not a number.
        return card().optLong("time");
    }

    public String getResult_type() {
        return firstResult().optString("result_type");
    }

    public JSONObject getResultContent() {
        // Null when the first result has no result_content object.
        return firstResult().optJSONObject("result_content");
    }

    public String getAnswer() {
        JSONObject content = getResultContent();
        // Gives "" rather than null when there is no result_content.
        return content == null ? "" : content.optString("answer");
    }

    public String getVoice() {
        return card().optString("voice");
    }

    public JSONObject getHintMult() {
        return card().optJSONObject("hint_mult");
    }

    public String getInstant() {
        return card().optString("instant");
    }

    public String getInstant_url() {
        return card().optString("instant_url");
    }

    public String getInstant_type() {
        return card().optString("instant_type");
    }

    public String getInstantPower() {
        return card().optString("instant_power");
    }

    public String getBrowserType() {
        return card().optString("browser_type");
    }

    public int getAsync() {
        // 0 when async is missing or not a number.
        return card().optInt("async");
    }

    public String getSource_type() {
        return card().optString("source_type");
    }

    public String getSource_sub_type() {
        return card().optString("source_sub_type");
    }

    public String getLogid() {
        return card().optString("logid");
    }
}
