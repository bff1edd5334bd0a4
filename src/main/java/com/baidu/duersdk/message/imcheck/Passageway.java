/*
 * Immutable value for one passageway; CheckPassageway puts the server in host for HTTP, and for IM
 * the contact's uid with an empty query path.
 */
package com.baidu.duersdk.message.imcheck;

/**
 * A way queries reach the assistant: its type (CheckPassageway.TYPE_HTTP or TYPE_IM), where it
 * goes (the server, or the IM contact) and, for HTTP, the query path under that host.
 */
public class Passageway {

    private final String type;
    private final String host;
    private final String queryPath;

    public Passageway(String type, String host, String queryPath) {
        this.type = type;
        this.host = host;
        this.queryPath = queryPath;
    }

    public String getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public String getQueryPath() {
        return queryPath;
    }
}
