// Part of the stand-in for the assistant's server (see AssistantServer): the endpoint History.
package com.baidu.duersdk.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * /history/beforeTime?time=..[&del_from=..]: the stored messages older than time (and, with
 * del_from, newer than del_from: what lies before it was deleted), oldest first.
 */
class History implements AssistantServer.Endpoint {

    @Override
    public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
        long before = Long.parseLong(request.query.get("time"));
        String delFrom = request.query.get("del_from");
        long after = delFrom == null ? Long.MIN_VALUE : Long.parseLong(delFrom);
        JSONArray list = new JSONArray();
        synchronized (server.messages) {
            for (JSONObject message : server.messages) {
                long time = message.getLong("time");
                if (time < before && time > after) {
                    list.put(message);
                }
            }
        }
        return list;
    }
}
