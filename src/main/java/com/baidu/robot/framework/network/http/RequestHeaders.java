/*
 * Builds the header map once, in the constructor: the hook fills the headers for the host, each of
 * the request's own headers then replaces or is appended to the entry of the same name, and
 * Content-Type is finally moved out into its own field.
 */
package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers of one Robot*Request: those HttpManager sets for the URL's host, then the request's
 * own, each replacing the header of its name or, with isReplace false, added to it. Content-Type
 * is kept apart: Volley sends it as the body's type.
 */
final class RequestHeaders {

    interface Hook {
        void addHeaders(Map<String, String> headers, String host);
    }

    final Map<String, String> map = new HashMap<String, String>();
    private final String contentType;

    RequestHeaders(String url, Hook hook, Map<String, RobotParentRequestData.OurHeader> ours) {
        hook.addHeaders(map, Uri.parse(url).getHost());
        if (ours != null) {
            for (Map.Entry<String, RobotParentRequestData.OurHeader> header : ours.entrySet()) {
                String old = map.get(header.getKey());
                String value = header.getValue().value;
                // Appending joins with "; ", e.g. old "a=1" and new "b=2" give "a=1; b=2", and an
                // old "a=1;" gets only a space; an empty old value is simply replaced.
                if (!header.getValue().isReplace && !TextUtils.isEmpty(old)) {
                    value = old + (old.endsWith(";") ? " " : "; ") + value;
                }
                map.put(header.getKey(), value);
            }
        }
        // The key must match exactly, so a header spelled "content-type" stays in map.
        contentType = map.remove("Content-Type");
    }

    String contentType(String byDefault) {
        return contentType != null ? contentType : byDefault;
    }
}
