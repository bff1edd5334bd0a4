// Part of the stand-in for the assistant's server (see AssistantServer): the endpoint ChatPageVersion.
package com.baidu.duersdk.stubserver;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * /xview/update: a client whose chat page "version" is older than the published page gets the
 * page's version, url and md5; otherwise no data. /xview/build.zip serves the published page's
 * zip.
 */
class ChatPageVersion implements AssistantServer.Endpoint {

    static final class Page {
        final String version;
        final String url;
        final String md5;

        Page(String version, String url, String md5) {
            this.version = version;
            this.url = url;
            this.md5 = md5;
        }
    }

    @Override
    public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
        Page page = server.chatPage;
        String version = request.query.get("version");
        if (page == null || version == null || compare(page.version, version) <= 0) {
            return null;
        }
        return new JSONObject().put("version", page.version).put("url", page.url).put("md5", page.md5);
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9").
     */
    private static int compare(String a, String b) {
        String[] as = a.trim().split("\\.");
        String[] bs = b.trim().split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? Integer.parseInt(as[i]) : 0;
            int y = i < bs.length ? Integer.parseInt(bs[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * A chat page's zip: index.html and version at its root (the client unpacks it as its build
     * folder).
     */
    static byte[] zip(String version, String indexHtml) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("index.html"));
        zip.write(indexHtml.getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("version"));
        zip.write(version.getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Lower-case hex MD5, as the client checks it.
     */
    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static class Zip implements AssistantServer.Endpoint {
        @Override
        public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
            byte[] zip = server.chatPageZip;
            if (zip == null) {
                throw new IllegalStateException("no chat page published");
            }
            return new AssistantServer.Raw("application/zip", zip);
        }
    }
}
