// Part of the stand-in for the assistant's server (see AssistantServer): the endpoint Uploads.
package com.baidu.duersdk.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * /upload/contacts and /upload/songs: the SDK posts {"contacts" or "songs", "cuid", "appid",
 * "appkey"}; the server stores the list (the contacts come AES-encrypted and Base64-encoded) and
 * answers how many entries it holds.
 */
class Uploads {

    /** The key and IV the SDK encrypts the contacts with (UploadContactManager). */
    private static final String CONTACT_KEY = "CONTACT_KEY_HERE";
    private static final String CONTACT_IV = "CONTACT_IV_HERE_";

    static class Contacts implements AssistantServer.Endpoint {
        @Override
        public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
            byte[] encrypted = Base64.getMimeDecoder().decode(new JSONObject(request.text()).getString("contacts"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CONTACT_KEY.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(CONTACT_IV.getBytes("UTF-8")));
            String contacts = new String(cipher.doFinal(encrypted), "UTF-8");
            JSONObject answer = count(contacts);
            server.contacts.add(contacts);
            return answer;
        }
    }

    static class Songs implements AssistantServer.Endpoint {
        @Override
        public Object handle(AssistantServer server, AssistantServer.Received request) throws Exception {
            String songs = new JSONObject(request.text()).getString("songs");
            JSONObject answer = count(songs);
            server.songs.add(songs);
            return answer;
        }
    }

    /**
     * {"count": entries of the list}: an array's items or an object's names.
     */
    private static JSONObject count(String list) throws JSONException {
        Object value = new JSONTokener(list).nextValue();
        if (value instanceof JSONArray) {
            return new JSONObject().put("count", ((JSONArray) value).length());
        }
        if (value instanceof JSONObject) {
            return new JSONObject().put("count", ((JSONObject) value).length());
        }
        throw new JSONException("not a list: " + list);
    }
}
