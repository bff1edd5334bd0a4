/*
 * Tests NewAbstractRequester and its subclasses against the local assistant server: the parsed
 * history list, the headers that reach the server, and the status codes of failures. complete
 * clears the collected responses, starts the request, waits, and then insists on exactly one
 * response, so every request must report once. Requests carry the WebView CookieManager's cookies
 * and the app id and key. A page request can append to or replace those headers through its own
 * header map.
 */
package com.baidu.robot.framework.network.http;

import android.os.Looper;
import android.webkit.CookieManager;

import com.baidu.duersdk.ChatScreen;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.stubserver.AssistantServer;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.request.ChatHistoryRequest;
import com.baidu.robot.uicomlib.chatwebview.http.impl.ChatWebViewHttpParser;
import com.baidu.robot.uicomlib.chatwebview.http.impl.ChatWebViewHttpRequest;
import com.baidu.robot.uicomlib.chatwebview.webversion.WebVersionUpdateRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewAbstractRequesterTest {

    private AssistantServer server;
    private final List<BaseResponse> responses = new ArrayList<BaseResponse>();
    private final IResponseListener listener = new IResponseListener() {
        @Override
        public void onRequestComplete(BaseResponse response) {
            responses.add(response);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ChatScreen.sdkOnLocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BaseResponse complete(NewAbstractRequester request) throws InterruptedException {
        // The response list is shared by all requests, so clearing it first keeps an earlier
        // response from ending the wait.
        responses.clear();
        request.StartRequest(listener);
        Waiter.waitFor(() -> !responses.isEmpty());
        assertEquals(1, responses.size());
        return responses.get(0);
    }

    @Test
    public void historyReachesItsListenerOnceWithTheParsedList() throws Exception {
        // Messages exist at times 1000 and 3000. Asking for those before 2000 returns only the
        // older one, and the server sees the time as a query parameter.
        server.messages.add(new JSONObject().put("time", 1000).put("query", "older"));
        server.messages.add(new JSONObject().put("time", 3000).put("query", "newer"));

        BaseResponse response = complete(new ChatHistoryRequest(2000));

        assertEquals(200, response.getStatus());
        JSONArray list = (JSONArray) response.getData();
        assertEquals(1, list.length());
        assertEquals("older", list.getJSONObject(0).getString("query"));
        assertEquals("2000", server.received("/history/beforeTime").get(0).query.get("time"));
    }

    @Test
    public void headersOfHttpManagerAndOfThePageReachTheServer() throws Exception {
        CookieManager.getInstance().setCookie(server.url(), "sdk=1");
        // With a page published as 2.0.0, the version check from 1.0.0 answers with the build URL.
        server.publishChatPage("2.0.0", server.url() + "/build.zip", "abc");

        BaseResponse version = complete(new WebVersionUpdateRequest("1.0.0"));
        assertEquals(server.url() + "/build.zip",
                new JSONObject((String) version.getData()).getJSONObject("data").getString("url"));
        AssistantServer.Received check = server.received("/xview/update").get(0);
        assertEquals("id", check.header("appid"));
        assertEquals("key", check.header("appkey"));
        assertEquals("sdk=1", check.header("Cookie"));
        assertEquals("1.0.0", check.query.get("version"));

        // A non-replacing header is appended to the existing value with "; ", as the Cookie shows.
        // A replacing header overrides the existing value, as appid does. Headers left out of the
        // map, such as appkey, keep their usual values.
        Map<String, RobotParentRequestData.OurHeader> headers = new HashMap<String, RobotParentRequestData.OurHeader>();
        headers.put("Cookie", header(false, "page=2"));
        headers.put("appid", header(true, "page-app"));
        BaseResponse page = complete(new ChatWebViewHttpRequest(server.url() + "/history/beforeTime?time=5", true,
                null, headers));
        assertEquals(0, new JSONObject((String) page.getData()).getInt("status"));
        AssistantServer.Received history = server.received("/history/beforeTime").get(0);
        assertEquals("sdk=1; page=2", history.header("Cookie"));
        assertEquals("page-app", history.header("appid"));
        assertEquals("key", history.header("appkey"));
    }

    private static RobotParentRequestData.OurHeader header(boolean isReplace, String value) {
        RobotParentRequestData.OurHeader header = new RobotParentRequestData.OurHeader();
        header.isReplace = isReplace;
        header.value = value;
        return header;
    }

    @Test
    public void failuresGiveTheirStatus() throws Exception {
        // A path the server does not serve gives status 5002.
        assertEquals(5002, complete(new ChatWebViewHttpRequest(server.url() + "/absent", true, null, null)).getStatus());

        // This socket accepts connections into its backlog but never answers, so a request to it
        // hangs until its timeout.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try {
            assertEquals(6000, complete(new ChatWebViewHttpRequest("http://127.0.0.1:" + silent.getLocalPort() + "/",
                    true, null, null) {
                {
                    // The instance initialiser sets the protected timeOut to 300 ms before
                    // StartRequest runs; the request then ends with status 6000.
                    timeOut = 300;
                }
            }).getStatus());
            // a request broken off while in flight reports nothing
            responses.clear();
            NewAbstractRequester broken = new ChatWebViewHttpRequest("http://127.0.0.1:" + silent.getLocalPort() + "/", true, null, null);
            broken.timeOut = 300;
            broken.StartRequest(listener);
            // The task is broken off right after it starts. Sleeping past the 300 ms timeout and
            // then draining the main looper shows that nothing, not even a timeout, was delivered.
            broken.breakHttpTask();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(responses.isEmpty());
        } finally {
            silent.close();
        }

        // A requester with no parser gives 5006; one with no send data gives 5007.
        assertEquals(5006, complete(new Requester(new RobotParentRequestData(server.url()), null)).getStatus());
        assertEquals(5007, complete(new Requester(null, new ChatWebViewHttpParser())).getStatus());
    }

    /**
     * Minimal subclass that returns whatever send data and parser it was built with, so either can
     * be null.
     */
    private static class Requester extends NewAbstractRequester {
        private final RobotParentRequestData data;
        private final AbstractParser parser;

        Requester(RobotParentRequestData data, AbstractParser parser) {
            this.data = data;
            this.parser = parser;
        }

        @Override
        protected RequestType setRequestType() {
            return RequestType.STRING;
        }

        @Override
        protected RobotParentRequestData createSendData() {
            return data;
        }

        @Override
        protected AbstractParser createParser() {
            return parser;
        }
    }
}
