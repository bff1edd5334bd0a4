/*
 * Drives the image viewer activity under Robolectric against a local stub server, which is started
 * fresh for each test and stopped after it. A test either builds the viewer straight from three
 * image models through open(), or reaches it from the chat page through pageOpensViewerOn. That
 * helper calls the page's imgviewer handler, then skips started intents until it finds the
 * viewer's own. The long-press action sheet is driven through pickFromSheet, where position 0 acts
 * as save and position 2 as view-more. Saving is checked with the image put into Fresco's main
 * file cache first, and also without it, where only a failure toast appears.
 */
package com.baidu.duersdk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duersdk.ChatScreen;
import com.baidu.duersdk.R;
import com.baidu.duersdk.ShareTarget;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.activity.RobotImageViewFrescoActivity.RobotImageModle;
import com.baidu.duersdk.constant.Constant;
import com.baidu.duersdk.stubserver.AssistantServer;
import com.baidu.robot.thirdparty.photodraweeview.MultiTouchViewPager;
import com.baidu.robot.uicomlib.alertview.AlertView;
import com.facebook.cache.common.WriterCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RobotImageViewFrescoActivityTest {

    /**
     * Every image URL and the more link point at this server; setUp recreates it and tearDown
     * stops it, so no test sees another's messages.
     */
    private AssistantServer server;
    private Application app;
    private RobotImageViewFrescoActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ChatScreen.sdkOnLocalServer();
        app = RuntimeEnvironment.getApplication();
        // ImagePipelineFactory.getInstance in the save test can only hand out the main file cache
        // after this initialization.
        Fresco.initialize(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Three images of one answer, the second one tapped; the answer has a "more" link; the device can share. */
    private void open() {
        // Installed before the viewer is built, so the viewer already sees a share target when its
        // sheet is shown.
        ShareTarget.install();
        ArrayList<RobotImageModle> images = new ArrayList<RobotImageModle>();
        for (int i = 0; i < 3; i++) {
            RobotImageModle image = new RobotImageModle();
            // Each model gets its own path, /img/0.jpg through /img/2.jpg, and all three share one
            // more link; the save test caches only /img/1.jpg, the image at the index opened
            // below.
            image.remoteImageUrl = server.url() + "/img/" + i + ".jpg";
            image.currentPosition = i;
            image.totalNum = 3;
            image.moreLink = server.url() + "/more";
            images.add(image);
        }
        // Robolectric records the intent that showRobotImageView starts instead of launching it,
        // so the test replays that intent to build the viewer itself, opened at index 1.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        RobotImageViewFrescoActivity.showRobotImageView(chat, images, 1);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        activity = Robolectric.buildActivity(RobotImageViewFrescoActivity.class, intent).setup().get();
    }

    /**
     * The tests expect the counter as "n / total" with n counted from 1; for example, pager item 2
     * of 3 reads "3 / 3".
     */
    private String pageIndex() {
        return ((TextView) activity.findViewById(R.id.page_index)).getText().toString();
    }

    /** Long press on the image (or the gif), then the sheet's item at position, then its slide-out. */
    private void pickFromSheet(int position) {
        // In gif mode the sheet opens from the visible gif view, and otherwise from the pager's
        // first child.
        MultiTouchViewPager pager = (MultiTouchViewPager) activity.findViewById(R.id.viewpager);
        View gif = activity.findViewById(R.id.gif_view_show);
        (gif.getVisibility() == View.VISIBLE ? gif : pager.getChildAt(0)).performLongClick();
        // After the long press the sheet's list is in the window's decor view; clicking position p
        // picks the p-th item.
        ListView sheet = (ListView) activity.getWindow().getDecorView().findViewById(R.id.alertButtonListView);
        sheet.performItemClick(null, position, position);
        // Advancing 500 ms of main-looper time runs the posted slide-out work, so the picked
        // action has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The chat page calls imgviewer for the card of the server's last answer; returns the viewer
     * that opens.
     */
    private RobotImageViewFrescoActivity pageOpensViewerOn(ChatScreen screen, String resultType) throws Exception {
        // The server keeps every message it sent, and the last one is the card whose id and
        // client_msg_id the handler call must carry.
        JSONObject card = server.messages.get(server.messages.size() - 1);
        screen.call("imgviewer", new JSONObject().put("id", card.getString("id")).put("_idx", 0)
                .put("client_msg_id", card.getString("client_msg_id")).put("result_type", resultType)
                .put("oldest_sort_key", 0));
        Intent intent;
        // The chat page may start other activities first, so intents are drained until one targets
        // the viewer; if none does, getNextStartedActivity gives null and the loop ends in a
        // NullPointerException.
        do {
            intent = shadowOf(screen.activity).getNextStartedActivity();
        } while (!RobotImageViewFrescoActivity.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(RobotImageViewFrescoActivity.class, intent).setup().get();
    }

    @Test
    @Config(shadows = ChatScreen.Recorder.class)
    public void theChatPageOpensAnAnswersImagesAndItsGifs() throws Exception {
        // The screen shares this test's server, so the answers asked for here are the ones
        // pageOpensViewerOn reads back from server.messages.
        ChatScreen screen = ChatScreen.open(server);
        screen.ask("images: " + server.url() + "/img/0.jpg, " + server.url() + "/img/1.jpg, " + server.url() + "/img/2.jpg");
        // With _idx 0 the counter starts at "1 / 3"; moving the pager to item 2 turns it into "3 /
        // 3".
        activity = pageOpensViewerOn(screen, "img_comm");
        assertEquals("1 / 3", pageIndex());
        ((MultiTouchViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3 / 3", pageIndex());

        screen.ask("gif: " + server.url() + "/img/face.gif");
        // A gif_face result opens the viewer in gif mode: the gif URL arrives as the url extra,
        // the gif view shows and the pager is gone.
        RobotImageViewFrescoActivity gif = pageOpensViewerOn(screen, "gif_face");
        assertEquals(server.url() + "/img/face.gif", gif.getIntent().getStringExtra("url"));
        assertEquals(View.VISIBLE, gif.findViewById(R.id.gif_view_show).getVisibility());
        assertEquals(View.GONE, gif.findViewById(R.id.viewpager).getVisibility());
        screen.close();
    }

    @Test
    public void saveCopiesTheCachedImageUnderTheSaveFolder() throws Exception {
        open();
        // Seven arbitrary bytes are put into the cache, and the saved file must match them byte
        // for byte.
        final byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The key is built just as for a request of /img/1.jpg, so a save of the image shown at
        // index 1 finds these bytes in Fresco's disk cache.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                        ImageRequest.fromUri(Uri.parse(server.url() + "/img/1.jpg")), null),
                new WriterCallback() {
                    @Override
                    public void write(OutputStream os) throws java.io.IOException {
                        os.write(jpeg);
                    }
                });
        // Write permission is granted before save is picked; afterwards the folder from
        // Constant.getSaveImagePath must hold exactly one file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        pickFromSheet(0);

        File[] saved = new File(Constant.getSaveImagePath()).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(jpeg, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void aSheetShownAgainAndTouchedOutsideEndsAsCancel() {
        open();
        final List<Integer> dismissed = new ArrayList<Integer>();
        // The sheet is built directly, with a cancel label and one item, and made cancelable;
        // every dismiss appends its position to the list.
        AlertView sheet = new AlertView("取消", new String[]{"保存"}, activity, (o, position) -> { })
                .setCancelable(true).setOnDismissListener((o, position) -> dismissed.add(position));
        View window = activity.getWindow().getDecorView();
        sheet.show();
        ((ListView) window.findViewById(R.id.alertButtonListView)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The first show ended with item 0 clicked, so showing the same sheet again checks that it
        // can be reused.
        sheet.show();
        long now = SystemClock.uptimeMillis();
        // A down event at (1, 1) on the outermost container lands outside the buttons, so the
        // second dismiss reports CANCELPOSITION.
        window.findViewById(R.id.outmost_container).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(0, AlertView.CANCELPOSITION), dismissed);
    }

    @Test
    public void viewMoreOpensTheLink() {
        open();
        pickFromSheet(2);

        // Item 2 starts BaseWebViewActivity with the model's more link as the url extra.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.duersdk.activity.BaseWebViewActivity", web.getComponent().getClassName());
        assertEquals(server.url() + "/more", web.getStringExtra("url"));
    }

    @Test
    public void saveOutOfTheCacheSaysOnTheScreenThatItFailed() throws Exception {
        open();
        // Nothing was cached for this test's server, so the save fails and a toast shows the
        // expected failure text.
        pickFromSheet(0);
        Waiter.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("保存图片异常", ShadowToast.getTextOfLatestToast());

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // showGif takes raw answer JSON; the gif URL is read from
        // result_list[0].result_content.img.
        RobotImageViewFrescoActivity.showGif(chat, "{\"result_list\":[{\"result_content\":{\"img\":\""
                + server.url() + "/img/face.gif\"}}]}");
        activity = Robolectric.buildActivity(RobotImageViewFrescoActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // Saving from the gif viewer fails the same way, so the toast count reaches 2 and the
        // latest toast carries the same text.
        pickFromSheet(0);
        Waiter.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("保存图片异常", ShadowToast.getTextOfLatestToast());
    }
}
