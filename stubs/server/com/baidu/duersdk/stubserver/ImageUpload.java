// Part of the stand-in for the assistant's server (see AssistantServer): the endpoint ImageUpload.
package com.baidu.duersdk.stubserver;

import org.json.JSONObject;

import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * /upload/image?name=..: the SDK posts an image file's bytes; the server keeps them (images) and
 * answers {"url": the address it keeps them under}, /images/<n>/<name>. An empty file is refused.
 * GET /images/..: the bytes kept under that address, with the content type of their name; an
 * unknown address is 404.
 */
class ImageUpload implements AssistantServer.Endpoint {

    /** The images kept, by the path of their address. */
    private final Map<String, byte[]> kept = new ConcurrentHashMap<String, byte[]>();

    @Override
    public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
        if (request.path.startsWith("/images/")) {
            byte[] image = kept.get(request.path);
            if (image == null) {
                return new AssistantServer.Raw(404, "text/plain", ("no image " + request.path).getBytes("UTF-8"));
            }
            String type = URLConnection.guessContentTypeFromName(request.path);
            return new AssistantServer.Raw(type == null ? "application/octet-stream" : type, image);
        }
        if (request.body.length == 0) {
            throw new IllegalArgumentException("empty image");
        }
        int index;
        synchronized (server.images) {
            server.images.add(request.body);
            index = server.images.size() - 1;
        }
        String path = "/images/" + index + "/" + request.query.get("name");
        kept.put(path, request.body);
        return new JSONObject().put("url", server.url() + path);
    }
}
