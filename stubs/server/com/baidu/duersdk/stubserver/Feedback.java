// Part of the stand-in for the assistant's server (see AssistantServer): the endpoint Feedback.
package com.baidu.duersdk.stubserver;

import org.json.JSONObject;

/**
 * /feedback/warn: the SDK posts {"w": "<JSON text of the error>"}; the server stores the error
 * and answers how many it holds.
 */
class Feedback implements AssistantServer.Endpoint {

    @Override
    public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
        server.warnings.add(new JSONObject(new JSONObject(request.text()).getString("w")));
        return new JSONObject().put("count", server.warnings.size());
    }
}
