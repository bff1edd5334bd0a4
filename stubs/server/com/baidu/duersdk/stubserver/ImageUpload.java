// Part of the stand-in for the assistant's server (see AssistantServer): the endpoint ImageUpload.
package com.baidu.duersdk.stubserver;

import org.json.JSONObject;

/**
 * /upload/image?name=..: the SDK posts an image file's bytes; the server keeps them (images) and
 * answers {"url": the address it keeps them under}. An empty file is refused.
 */
class ImageUpload implements AssistantServer.Endpoint {

    @Override
    public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
        if (request.body.length == 0) {
            throw new IllegalArgumentException("empty image");
        }
        int index;
        synchronized (server.images) {
            server.images.add(request.body);
            index = server.images.size() - 1;
        }
        return new JSONObject().put("url", server.url() + "/images/" + index + "/" + request.query.get("name"));
    }
}
