/*
 * Checks the IM path of the SDK against the local assistant server: login, sending a message, and
 * the reply reaching the registered receive listener. The receive listener is registered before
 * login, so a reply cannot arrive unheard. Login codes, send results and replies each go into
 * their own list, and the waits poll those lists until the asynchronous callbacks have fired.
 */
package com.baidu.duersdk.im;

import android.app.Application;

import com.baidu.duersdk.ChatScreen;
import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.im.data.SendIMReq;
import com.baidu.duersdk.stubserver.AssistantServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class IMImplTest {

    private AssistantServer server;

    @Before
    public void setUp() throws Exception {
        server = ChatScreen.sdkOnLocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logsInSendsAndHandsOnTheReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMInterface im = DuerSDKImpl.getIM();
        final List<Integer> logins = new ArrayList<Integer>();
        final List<SendIMReq> results = new ArrayList<SendIMReq>();
        final List<JSONObject> replies = new ArrayList<JSONObject>();
        im.registerReceiveListener(message -> replies.add(message));

        im.registIMSDK(app, "42", "token", errCode -> logins.add(errCode));
        // This is read straight after registIMSDK, before the login callback has run, so the state
        // is still LOGINING.
        assertEquals(IMInterface.LoginState.LOGINING, im.getImLoginStatus(app));
        Waiter.waitFor(() -> !logins.isEmpty());
        assertEquals(IMInterface.LoginState.LOGINED, im.getImLoginStatus(app));

        im.sendMessage(app, new JSONObject().put("request_query", "hello").put("client_msg_id", "c1"),
                result -> results.add(result));
        // The send result and the server's reply come through separate callbacks in no fixed
        // order, so the wait needs both.
        Waiter.waitFor(() -> !results.isEmpty() && !replies.isEmpty());

        assertEquals("[0]", logins.toString());
        assertEquals(0, results.get(0).getStatus());
        assertEquals("c1", results.get(0).getClient_msg_id());
        // The server-assigned message id must be filled in, not left at "0".
        assertNotEquals("0", results.get(0).getKuangim_msgid());
        // The relayed message carries the login user id "42" as its numeric from field.
        assertEquals(42, new JSONObject(server.received("/im/relay").get(0).text()).getLong("from"));
        // The stub server answers by echoing the query after "You asked: ".
        assertEquals("You asked: hello", replies.get(0).getJSONArray("msgs").getJSONObject(0)
                .getJSONArray("result_list").getJSONObject(0).getJSONObject("result_content").getString("answer"));
    }
}
