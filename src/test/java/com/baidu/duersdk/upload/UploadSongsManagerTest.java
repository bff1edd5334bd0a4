package com.baidu.duersdk.upload;

import android.app.Application;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.stubserver.AssistantServer;
import com.baidu.duersdk.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UploadSongsManagerTest {

    private AssistantServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AssistantServer.start();
        app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveBoolean(app, "PreferencesKeys_isdebughost", true);
        PreferenceUtil.saveString(app, "PreferencesKeys_debughost", server.url());
        DuerSDKImpl.init(app, "id", "key");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void songsAreKeptUntilTheServerHasThem() throws Exception {
        String songs = "[{\"name\":\"a\"},{\"name\":\"b\"}]";
        UploadSongsManager.getInstance().saveSongs(app, songs);
        UploadSongsManager.getInstance().startUploadSongs(app);
        Waiter.waitFor(() -> PreferenceUtil.getStringEncrypt(app, "com.baidu.duersdk.opensdk.KEY_SONGS", "").isEmpty());

        assertEquals(songs, server.songs.get(0));
        assertEquals("key", server.received("/upload/songs").get(0).header("appkey"));
        UploadSongsManager.getInstance().startUploadSongs(app);
        assertEquals(1, server.received("/upload/songs").size());
    }
}
