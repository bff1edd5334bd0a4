// Part of the stand-in for the assistant's server (see AssistantServer): the endpoint Query.
package com.baidu.duersdk.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The assistant: /query takes a query (the user message's card: request_query, client_msg_id,
 * time, ...) and answers {"msgs": [card]}; /im/relay takes it as an IM text message
 * ({"from", "to", "text": the query's JSON text}) and answers the IM ids and time with that answer
 * as "reply". The answer is computed from the query: it says back what was asked. A query
 * "<kind>: <a>, <b>, ..." asks for an answer of that kind, built from the listed values:
 * "alert: <title>, <confirm url>" an alert card, "command: <name>, <app>, ..." a command card
 * (location, detect_app with its app_list, bottom_tab_refresh), "hint <type>: <item>, ..." the
 * said-back text with a hint_mult of that type whose items are the listed values (a function
 * item opens a value that is a web address, else sends it; "float hint <type>: ..." the same with
 * hint_float 1, shown as the floating hint), "instant <type>: <url>" the said-back text with an
 * instant card of that type (common, music_type, full_screen) opening the url, "autofill: <url>,
 * <msg_schema>" a common instant card opening the url whose result carries auto_fill for that url
 * (is_auto_fill true, the msg_schema), "images: <url>, ..." an img_comm card with those images
 * (result_content.imgs), "gif: <url>" a gif_face card with that GIF (result_content.img). Each
 * exchange (the query, then the answer) is kept in server.messages.
 */
class Query implements AssistantServer.Endpoint {

    private static final AtomicLong ids = new AtomicLong();

    @Override
    public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
        return answer(server, new JSONObject(request.text()));
    }

    static JSONObject answer(AssistantServer server, JSONObject query) throws Exception {
        String asked = query.getString("request_query");
        String text = "You asked: " + asked;
        int colon = asked.indexOf(':');
        String kind = colon < 0 ? "" : asked.substring(0, colon).trim();
        String[] values = colon < 0 ? new String[0] : asked.substring(colon + 1).trim().split("\\s*,\\s*");
        JSONObject content = new JSONObject().put("answer", text);
        String resultType = "txt";
        if (kind.equals("alert")) {
            resultType = "alert";
            content.put("title", values[0]).put("confirm_btn", "OK").put("confirm_url", values[1])
                    .put("cancel_btn", "Cancel").put("cancel_url", "");
        } else if (kind.equals("command")) {
            resultType = "command";
            JSONArray apps = new JSONArray();
            for (int i = 1; i < values.length; i++) {
                apps.put(values[i]);
            }
            content.put("answer", values[0]).put("app_list", apps);
        } else if (kind.equals("images")) {
            resultType = "img_comm";
            content.put("imgs", new JSONArray(values));
        } else if (kind.equals("gif")) {
            resultType = "gif_face";
            content.put("img", values[0]);
        }
        JSONObject result = new JSONObject().put("result_type", resultType).put("result_content", content);
        if (kind.equals("autofill")) {
            result.put("auto_fill", new JSONArray().put(new JSONObject().put("url", values[0])
                    .put("is_auto_fill", true).put("msg_schema", values[1])));
        }
        JSONObject card = new JSONObject()
                .put("type", "server")
                .put("id", "msg-" + ids.incrementAndGet())
                .put("_idx", 0)
                .put("client_msg_id", query.optString("client_msg_id"))
                .put("time", Math.max(System.currentTimeMillis(), query.optLong("time") + 1))
                .put("voice", text)
                .put("result_list", new JSONArray().put(result));
        if (kind.startsWith("hint ") || kind.startsWith("float hint ")) {
            String type = kind.substring(kind.lastIndexOf(' ') + 1);
            JSONArray items = new JSONArray();
            for (int i = 0; i < values.length; i++) {
                JSONObject item = new JSONObject().put("id", type + "-" + (i + 1)).put("value", values[i]);
                if (type.equals("function")) {
                    item.put("type", values[i].startsWith("http") ? "webview" : "sendmsg").put("url", values[i]);
                }
                items.put(item);
            }
            JSONObject hint = new JSONObject().put("type", type).put("data", items);
            if (kind.startsWith("float ")) {
                hint.put("hint_float", 1);
            }
            card.put("hint_mult", hint);
        }
        if (kind.startsWith("instant ") || kind.equals("autofill")) {
            String type = kind.equals("autofill") ? "common" : kind.substring(8).trim();
            card.put("instant", "webview").put("instant_type", type).put("instant_url", values[0]);
        }
        synchronized (server.messages) {
            server.messages.add(query);
            server.messages.add(card);
        }
        return new JSONObject().put("msgs", new JSONArray().put(card));
    }

    static class Relay implements AssistantServer.Endpoint {
        @Override
        public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
            JSONObject message = new JSONObject(request.text());
            JSONObject reply = answer(server, new JSONObject(message.getString("text")));
            long msgid = ids.incrementAndGet();
            return new JSONObject().put("msgid", msgid).put("reply_msgid", ids.incrementAndGet())
                    .put("msg_time", System.currentTimeMillis()).put("reply", reply);
        }
    }
}
