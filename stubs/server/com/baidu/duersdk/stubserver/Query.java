package com.baidu.duersdk.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The assistant: /query takes a query (the user message's card: request_query, client_msg_id,
 * time, ...) and answers {"msgs": [card]}; /im/relay takes it as an IM text message
 * ({"from", "to", "text": the query's JSON text}) and answers the IM ids and time with that answer
 * as "reply". The answer is computed from the query: it says back what was asked. Each exchange
 * (the query, then the answer) is kept in server.messages.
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
        JSONObject card = new JSONObject()
                .put("type", "server")
                .put("id", "msg-" + ids.incrementAndGet())
                .put("_idx", 0)
                .put("client_msg_id", query.optString("client_msg_id"))
                .put("time", Math.max(System.currentTimeMillis(), query.optLong("time") + 1))
                .put("voice", text)
                .put("result_list", new JSONArray().put(new JSONObject().put("result_type", "txt")
                        .put("result_content", new JSONObject().put("answer", text))));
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
