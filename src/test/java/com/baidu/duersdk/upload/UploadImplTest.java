/*
 * Tests the upload of contacts and song lists to the local assistant server. uploadInfo keeps the
 * data encrypted in preferences under a per-type key. The tests treat that key becoming empty
 * again as the sign the upload has finished. The callback records "ok" or "code msg". The contacts
 * test also checks that the server got the plain JSON and the app key header, and that debug
 * logging never printed a contact's name.
 */
package com.baidu.duersdk.upload;

import android.app.Application;

import com.baidu.duersdk.ChatScreen;
import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.stubserver.AssistantServer;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UploadImplTest {

    private AssistantServer server;
    private Application app;
    private final List<String> results = new ArrayList<String>();
    private final UploadCallBack callBack = new UploadCallBack() {
        @Override
        public void onSucess() {
            results.add("ok");
        }

        @Override
        public void onFailure(int code, String msg) {
            results.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ChatScreen.sdkOnLocalServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads an encrypted preference; an absent key gives the empty string.
     */
    private String stored(String key) {
        return PreferenceUtil.getStringEncrypt(app, key, "");
    }

    @Test
    public void contactsReachTheServerEncryptedAndAreThenDropped() throws Exception {
        String contacts = "[{\"name\":\"Ann\",\"phone\":\"123\"}]";
        // Debug logging is on only while the contacts upload runs, so the log check below covers
        // everything logged in that window.
        AppLogger.setDEBUG(true);
        DuerSDKImpl.getUpload().uploadInfo(UploadType.CONTACTS, contacts, app, callBack);
        Waiter.waitFor(() -> stored("com.baidu.duersdk.opensdk.KEY_CONTACT").isEmpty());
        AppLogger.setDEBUG(false);
        // No log message may contain the contact's name, even with debug output on.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("Ann"));
        }

        assertEquals("[ok]", results.toString());
        assertEquals(contacts, server.contacts.get(0));
        assertEquals("key", server.received("/upload/contacts").get(0).header("appkey"));
    }

    @Test
    public void songsReachTheServerAndAreThenDropped() throws Exception {
        String songs = "[{\"name\":\"a\"},{\"name\":\"b\"}]";
        DuerSDKImpl.getUpload().uploadInfo(UploadType.SONGS, songs, app, callBack);
        Waiter.waitFor(() -> stored("com.baidu.duersdk.opensdk.KEY_SONGS").isEmpty());

        assertEquals("[ok]", results.toString());
        assertEquals(songs, server.songs.get(0));
    }

    @Test
    public void emptyJsonIsRefused() {
        // An empty string is refused with code 2001, and the callback has already run when
        // uploadInfo returns, so no wait is needed.
        DuerSDKImpl.getUpload().uploadInfo(UploadType.CONTACTS, "", app, callBack);
        assertEquals("[2001 json error]", results.toString());
    }
}
