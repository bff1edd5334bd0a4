// Part of the stand-in for the assistant's server (see AssistantServer): the endpoint TabNav.
package com.baidu.duersdk.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * /tab/nav?data={"client_type":..,..}: the published tab data, {"errno":0,"res":"<tab data JSON>"}
 * with image_url pointing at /tab/icons.zip; errno 1 when data is not a client's JSON or no tab data
 * is published. Sent as it is, outside the envelope (TabDataParser reads the whole body).
 */
class TabNav implements AssistantServer.Endpoint {

    @Override
    public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
        JSONObject answer = new JSONObject().put("errno", 1);
        JSONObject tabs = server.tabs;
        if (tabs != null && fromClient(request.query.get("data"))) {
            JSONObject res = new JSONObject(tabs.toString()).put("image_url", server.url() + "/tab/icons.zip");
            answer.put("errno", 0).put("res", res.toString());
        }
        return new AssistantServer.Raw("application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
    }

    private static boolean fromClient(String data) {
        try {
            return new JSONObject(data).has("client_type");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * /tab/icons.zip: a small PNG for each icon the published tabs name and for the guide tab
     * (main/guide.png, main_active/guide.png), under nav_icons/, folders listed before their files.
     */
    static class Icons implements AssistantServer.Endpoint {

        @Override
        public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
            TreeSet<String> icons = new TreeSet<String>(Arrays.asList("main/guide.png", "main_active/guide.png"));
            JSONArray nav = server.tabs.getJSONArray("nav");
            for (int i = 0; i < nav.length(); i++) {
                JSONObject tab = nav.getJSONObject(i);
                icons.add(tab.getString("icon"));
                icons.add(tab.getString("icon_select"));
                JSONArray items = tab.getJSONArray("list");
                for (int j = 0; j < items.length(); j++) {
                    icons.add(items.getJSONObject(j).getString("icon"));
                }
            }
            TreeSet<String> folders = new TreeSet<String>();
            for (String icon : icons) {
                String path = "nav_icons/" + icon;
                for (int slash = path.indexOf('/'); slash > 0; slash = path.indexOf('/', slash + 1)) {
                    folders.add(path.substring(0, slash + 1));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (String folder : folders) {
                zip.putNextEntry(new ZipEntry(folder));
            }
            byte[] png = png();
            for (String icon : icons) {
                zip.putNextEntry(new ZipEntry("nav_icons/" + icon));
                zip.write(png);
            }
            zip.close();
            return new AssistantServer.Raw("application/zip", bytes.toByteArray());
        }

        private static byte[] png() throws IOException {
            BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 24; x++) {
                for (int y = 0; y < 24; y++) {
                    image.setRGB(x, y, 0x3C78D8);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
    }
}
