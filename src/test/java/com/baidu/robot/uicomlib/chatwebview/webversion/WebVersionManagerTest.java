/*
 * Checks WebVersionManager's update of the chat page bundle against the stub server. checkLocal
 * first unpacks the built-in 1.0.0 bundle into a build directory beside the zip path.
 * updateVersion then asks the server's /xview/update for a newer version, downloads its zip and
 * replaces build only when the zip's MD5 matches the one announced. A connected Wi-Fi network is
 * set first, so the manager sees an active connection.
 */
package com.baidu.robot.uicomlib.chatwebview.webversion;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.duersdk.ChatScreen;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.stubserver.AssistantServer;
import com.baidu.duersdk.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebVersionManagerTest {

    /**
     * Created inside the test and stopped in tearDown.
     */
    private AssistantServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerPageReplacesTheOldOnlyWhenItsMd5Holds() throws Exception {
        server = ChatScreen.sdkOnLocalServer();
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final WebVersionManager versions = WebVersionManager.getInstance();
        final List<Boolean> announced = new ArrayList<Boolean>();
        // The local bundle is announced asynchronously; the list is then cleared so that later
        // announcements start from empty.
        versions.checkLocal(app, announced::add);
        Waiter.waitFor(() -> !announced.isEmpty());
        announced.clear();
        // The build directory is a sibling of the zip path.
        File build = new File(new File(versions.getmZipPath()).getParentFile(), "build");
        assertEquals("1.0.0", FileUtil.getFileOutputString(build + "/version"));

        // a zip whose MD5 does not hold: a second check can start only once the first has ended
        server.publishChatPage("9.0.0", "<html>bad</html>");
        server.publishChatPage("9.0.0", server.url() + "/xview/build.zip", "0123456789abcdef0123456789abcdef");
        // updateVersion is called again on each poll, but a new check does not start while one is
        // running, so a second /xview/update request proves the first check and its failed
        // download have ended.
        Waiter.waitFor(() -> {
            versions.updateVersion(app, "1.0.0", true, announced::add);
            return server.received("/xview/update").size() > 1;
        });
        // The zip was fetched only once, and the failed check left the 1.0.0 bundle in place.
        assertEquals(1, server.received("/xview/build.zip").size());
        assertEquals("1.0.0", FileUtil.getFileOutputString(build + "/version"));

        server.publishChatPage("9.1.0", "<html>good</html>");
        // Polls until the good zip's update is announced.
        Waiter.waitFor(() -> {
            versions.updateVersion(app, "1.0.0", true, announced::add);
            return !announced.isEmpty();
        });
        // Exactly one announcement, with true, for the successful replacement.
        assertEquals(Collections.singletonList(true), announced);
        assertEquals("9.1.0", FileUtil.getFileOutputString(build + "/version"));
        assertEquals("<html>good</html>", FileUtil.getFileOutputString(build + "/index.html"));
        // The first update request carried the installed version as its version query parameter.
        assertEquals("1.0.0", server.received("/xview/update").get(0).query.get("version"));
    }
}
