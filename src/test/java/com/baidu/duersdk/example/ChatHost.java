/*
 * Drives the SDK end to end the way a host app would. It starts the local assistant server, stores
 * the debug-host switch and that server's URL in preferences, initialises the SDK and its UI, and
 * then opens the chat screen through ChatScreen. From the screen it reads the title, the
 * voice-button hint and the tab labels, then types the query and presses send. Finally it prints
 * the query the chat page was handed and the first answer it received. Both preference writes come
 * before init and startUI, so they are already stored when the screen opens.
 */
package com.baidu.duersdk.example;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duersdk.ChatScreen;
import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.stubserver.AssistantServer;
import com.baidu.duersdk.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * An example host: it does the host's part (the assistant's server, here the local one, and the
 * SDK pointed at it, started, and its chat screen opened), then types the query into the input
 * and presses send while playing the chat page. It prints what the screen shows, the query sent
 * and the answer handed to the chat page. Run it alone:
 * {@code mvn -q test -Dtest=ChatHost -Dquery="What's on today?"}
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatScreen.Recorder.class)
public class ChatHost {

    @Test
    public void chat() throws Exception {
        // The query comes from the query system property, so it can be changed on the command
        // line; without that property the default question is used.
        String query = System.getProperty("query", "What's on today?");

        Application app = RuntimeEnvironment.getApplication();
        AssistantServer server = AssistantServer.start();
        // Both keys must be written before DuerSDKImpl.init below, so the switch and the local
        // server's URL are in place when the SDK starts.
        PreferenceUtil.saveBoolean(app, "PreferencesKeys_isdebughost", true);
        PreferenceUtil.saveString(app, "PreferencesKeys_debughost", server.url());
        DuerSDKImpl.init(app, "example-app", "example-key");
        DuerSDKImpl.getUI().startUI(app);

        ChatScreen screen = ChatScreen.started(server);
        System.out.println("title:  " + text(screen.activity.findViewById(R.id.action_bar_title)));
        System.out.println("input:  " + text(screen.activity.findViewById(R.id.id_press_hint)) + " (voice button)");
        LinearLayout tabs = (LinearLayout) screen.activity.findViewById(R.id.id_tab_container);
        StringBuilder names = new StringBuilder();
        // Labels are joined with " | " and the separator is skipped before the first one; for
        // three tabs A, B and C the line reads "A | B | C".
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.append(i == 0 ? "" : " | ").append(text(tabs.getChildAt(i).findViewById(R.id.text)));
        }
        System.out.println("tabs:   " + names);

        screen.send(query);
        screen.settle();
        // An empty sendMsg list means the query never left the screen, so there is no answer to
        // wait for, and last would fail on an empty list.
        if (screen.handed("sendMsg").isEmpty()) {
            System.out.println("sent:   nothing (the screen sends no empty or blank query)");
        } else {
            // The reply arrives asynchronously; waiting for the first recvMsg call keeps last from
            // indexing an empty list.
            Waiter.waitFor(() -> !screen.handed("recvMsg").isEmpty());
            System.out.println("sent:   " + last(screen.handed("sendMsg")).getString("request_query"));
            System.out.println("answer: " + last(screen.handed("recvMsg")).getJSONArray("data").getJSONObject(0)
                    .getJSONArray("result_list").getJSONObject(0).getJSONObject("result_content").getString("answer"));
        }
        screen.close();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Takes the latest recorded call and returns its data object; when that object nests its
     * payload one level deeper under another data key, the inner object is returned instead.
     */
    private static JSONObject last(List<JSONObject> calls) throws Exception {
        JSONObject data = calls.get(calls.size() - 1).getJSONObject("data");
        return data.opt("data") instanceof JSONObject ? data.getJSONObject("data") : data;
    }
}
