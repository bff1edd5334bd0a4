// Part of the stand-in for the assistant's server (see AssistantServer): the endpoint Autofill.
package com.baidu.duersdk.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

/**
 * /autofill, the auto-fill service. A "url_strategy" query ({"query_type":"url_strategy"}) gets
 * the strategy table (server.autofillStrategy) as {"url_strategy":[{"key","value"}]}. An order
 * query ({"msg_url","msg_id","msg_schema"}) gets where to go and what to fill there: redirect_url
 * is msg_url carrying the message id, config (JSON text) maps the form fields msg_id and
 * msg_schema to the message's values, and universal_script registers the page handler
 * runJsFromServer, which fills the fields config names.
 */
class Autofill implements AssistantServer.Endpoint {

    private static final String FILL_SCRIPT = "WebViewJavascriptBridge.registerHandler('runJsFromServer', function (data) {"
            + " var config = JSON.parse(JSON.parse(data).config);"
            + " for (var name in config) {"
            + " var field = document.querySelector('[name=\"' + name + '\"]');"
            + " if (field) { field.value = config[name]; } } });";

    @Override
    public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
        JSONObject query = new JSONObject(request.text());
        if ("url_strategy".equals(query.optString("query_type"))) {
            JSONArray strategy = new JSONArray();
            synchronized (server.autofillStrategy) {
                for (Map.Entry<String, String> entry : server.autofillStrategy.entrySet()) {
                    strategy.put(new JSONObject().put("key", entry.getKey()).put("value", entry.getValue()));
                }
            }
            return new JSONObject().put("url_strategy", strategy);
        }
        String url = query.getString("msg_url");
        String id = query.getString("msg_id");
        String config = new JSONObject().put("msg_id", id).put("msg_schema", query.optString("msg_schema")).toString();
        return new JSONObject()
                .put("redirect_url", url + (url.contains("?") ? "&" : "?") + "msg_id=" + URLEncoder.encode(id, "UTF-8"))
                .put("config", config)
                .put("universal_script", FILL_SCRIPT);
    }
}
