/*
 * Tests the SDK's message layer against the local assistant server. It covers text queries sent
 * over HTTP and over IM, what ends up in local history, the debug preferences that choose a
 * passageway, history paging and deletion, and image upload. setUp points the SDK at a fresh
 * server and registers one receive listener that collects every answer. Every send goes through
 * the shared sendListener, and uploads go through uploadListener; both record each callback as a
 * single string, so assertions compare the lists' toString forms. The helpers ask, loginIm and
 * assertExchangeInHistory block until the asynchronous work they start has reported.
 */
package com.baidu.duersdk.message;

import android.app.Application;

import com.baidu.duersdk.ChatScreen;
import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.im.IMInterface;
import com.baidu.duersdk.message.imcheck.CheckPassageway;
import com.baidu.duersdk.stubserver.AssistantServer;
import com.baidu.duersdk.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageImplTest {

    private AssistantServer server;
    private Application app;
    private MessageInterface messages;
    private final List<DuerMessage> answers = new ArrayList<DuerMessage>();
    private final List<String> sent = new ArrayList<String>();
    /**
     * Records each outcome as "STATUS errorJson", so a success with no error reads
     * "MSG_SENDSUCCESS null".
     */
    private final ISendMessageFinishListener sendListener = new ISendMessageFinishListener() {
        @Override
        public void messageSendStatus(MSG_SENDSTATUS status, DuerMessage duerMessage, JSONObject errorJson) {
            sent.add(status + " " + errorJson);
        }
    };
    private final List<String> uploads = new ArrayList<String>();
    /**
     * Records each report as status then URL; while no URL is known the URL reads null.
     */
    private final ImageUploadManager.ImageUploadListener uploadListener = new ImageUploadManager.ImageUploadListener() {
        @Override
        public void imageUploadStatus(IMG_UPLOADSTATUS status, String remoteImgUrl) {
            uploads.add(status + " " + remoteImgUrl);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ChatScreen.sdkOnLocalServer();
        app = RuntimeEnvironment.getApplication();
        messages = DuerSDKImpl.getMessage();
        messages.setReceiveMessageListener(new IReceiveMessageListener() {
            @Override
            public void messageReceive(List<DuerMessage> messageList) {
                answers.addAll(messageList);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Creates a message from the query, sends it, and waits until both a send status and at least
     * one answer have arrived, so callers can assert on both lists at once.
     */
    private DuerMessage ask(String query) throws Exception {
        SendMessageData data = new SendMessageData();
        data.setQuery(query);
        DuerMessage message = messages.createMessage(data);
        messages.sendMessage(message, sendListener);
        Waiter.waitFor(() -> !sent.isEmpty() && !answers.isEmpty());
        return message;
    }

    /**
     * History read from time 0 must hold exactly the question and its answer. The user bubble
     * comes first and is marked success once sent. The second entry has the same raw data the
     * receive listener got.
     */
    private void assertExchangeInHistory(DuerMessage question) throws Exception {
        List<DuerMessage> history = messages.getLocalHistory(0L);
        assertEquals(2, history.size());
        assertEquals("user", history.get(0).getType());
        assertEquals(question.getClient_msg_id(), history.get(0).getClient_msg_id());
        assertEquals("success", new JSONObject(history.get(0).getBubble_raw_data()).optString("status"));
        assertEquals(answers.get(0).getBubble_raw_data(), history.get(1).getBubble_raw_data());
    }

    private void loginIm() throws Exception {
        // No login callback is given, so completion is detected by polling the login state
        // instead.
        DuerSDKImpl.getIM().registIMSDK(app, "42", "token", null);
        Waiter.waitFor(() -> DuerSDKImpl.getIM().getImLoginStatus(app) == IMInterface.LoginState.LOGINED);
        assertEquals(IMInterface.LoginState.LOGINED, DuerSDKImpl.getIM().getImLoginStatus(app));
    }

    @Test
    public void textQueryOverHttpIsAnsweredAndKept() throws Exception {
        DuerMessage question = ask("weather today");

        JSONObject query = new JSONObject(server.received("/query").get(0).text());
        assertEquals("weather today", query.getString("request_query"));
        assertEquals("[MSG_SENDSUCCESS null]", sent.toString());
        assertEquals("server", answers.get(0).getType());
        assertEquals("You asked: weather today", answers.get(0).getAnswer());
        assertEquals(question.getClient_msg_id(), answers.get(0).getClient_msg_id());
        assertExchangeInHistory(question);
    }

    @Test
    public void textQueryOverImIsAnsweredAndKept() throws Exception {
        loginIm();
        DuerMessage question = ask("play music");

        // Once IM is logged in, IM is the first passageway, and the query goes through the relay
        // rather than /query.
        assertEquals(CheckPassageway.TYPE_IM, CheckPassageway.getInstance().getPassageways().get(0).getType());
        assertEquals(1, server.received("/im/relay").size());
        assertEquals(0, server.received("/query").size());
        assertEquals("You asked: play music", answers.get(0).getAnswer());
        assertExchangeInHistory(question);
    }

    @Test
    public void debugModesSteerThePassageway() throws Exception {
        loginIm();
        assertEquals(CheckPassageway.TYPE_IM, CheckPassageway.getInstance().check(app).getType());
        // With IM logged in the check picks IM; mode 1 makes it pick HTTP. Mode 2 together with
        // the force-drop flag also gives HTTP and leaves a single passageway in the list.
        PreferenceUtil.saveInt(app, "prekey_curimhttpmode", 1);
        assertEquals(CheckPassageway.TYPE_HTTP, CheckPassageway.getInstance().check(app).getType());
        PreferenceUtil.saveInt(app, "prekey_curimhttpmode", 2);
        PreferenceUtil.saveBoolean(app, "prkey_forcedropimchekc", true);
        assertEquals(CheckPassageway.TYPE_HTTP, CheckPassageway.getInstance().check(app).getType());
        assertEquals(1, CheckPassageway.getInstance().getPassageways().size());
    }

    @Test
    public void refusedQueryIsMarkedFailed() throws Exception {
        DuerMessage question = messages.createMessage(new SendMessageData());
        JSONObject card = new JSONObject(question.getBubble_raw_data());
        // The request_query of a message built from empty data is set to JSON null, and the send
        // is expected to fail.
        question.setBubble_raw_data(card.put("request_query", null).toString());
        messages.sendMessage(question, sendListener);
        // Only a status is awaited; a failed send brings no answer.
        Waiter.waitFor(() -> !sent.isEmpty());

        assertEquals(1, sent.size());
        // The error JSON of the failure starts with status 1, and the stored bubble is rewritten
        // with status "fail".
        assertTrue(sent.get(0).startsWith("MSG_SENDFAIL {\"status\":1,"));
        String stored = messages.getLocalHistory(0L).get(0).getBubble_raw_data();
        assertEquals("fail", new JSONObject(stored).getString("status"));
    }

    @Test
    public void historyPagesGoBackByTimeAndDeleteRemovesOne() {
        // Saves 25 user messages with times 1 to 25 straight into history, without sending them.
        for (int time = 1; time <= 25; time++) {
            messages.saveSendMessage(new DuerMessage("{\"type\":\"user\",\"client_msg_id\":\"c" + time
                    + "\",\"id\":\"\",\"_idx\":0,\"time\":" + time + "}"));
        }
        List<DuerMessage> newest = messages.getLocalHistory(0L);
        // A page read from time 0 holds the newest 20, oldest first: times 6 to 25.
        assertEquals(20, newest.size());
        assertEquals(6, newest.get(0).getTime());
        assertEquals(25, newest.get(19).getTime());

        // Deleting client id c3 removes just that record. The page before time 6 then holds the
        // rest of the older ones: 1, 2, 4, 5.
        messages.delMessage("", "c3", "0");
        List<DuerMessage> earlier = messages.getLocalHistory(newest.get(0).getTime());
        assertEquals("[1, 2, 4, 5]", times(earlier));
    }

    private static String times(List<DuerMessage> list) {
        List<Long> times = new ArrayList<Long>();
        for (DuerMessage message : list) {
            times.add(message.getTime());
        }
        return times.toString();
    }

    /**
     * Writes the bytes to photo.jpg in the cache dir and returns its path; each test reuses the
     * same file name.
     */
    private String image(byte[] bytes) throws Exception {
        File file = new File(app.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file.getPath();
    }

    @Test
    public void imageUploadReportsTheServersUrl() throws Exception {
        byte[] bytes = {1, 2, 3, 4};
        messages.uploadImg(image(bytes), uploadListener);
        // Two reports are expected: UPLOADING first, then the final state.
        Waiter.waitFor(() -> uploads.size() == 2);

        // The stub server files the first image under index 0 and serves it back at this URL.
        String url = server.url() + "/images/0/photo.jpg";
        assertEquals("[IMG_UPLOADING null, IMG_UPLOADSUCESS " + url + "]", uploads.toString());
        assertArrayEquals(bytes, server.images.get(0));
    }

    @Test
    public void imageRefusedByTheServerReportsFailure() throws Exception {
        // An empty file is refused by the server, so the final report is a failure with no URL.
        messages.uploadImg(image(new byte[0]), uploadListener);
        Waiter.waitFor(() -> uploads.size() == 2);

        assertEquals("[IMG_UPLOADING null, IMG_UPLOADFAIL null]", uploads.toString());
    }
}
