/*
 * Checks FullImageActvity end to end. Once set up, it must ask the system for content with
 * ACTION_GET_CONTENT, and when the picker returns a content URI it copies that content into a file
 * and broadcasts the file's path. A receiver registered for the send-image action collects the
 * broadcasts, and Robolectric's content resolver serves four test bytes for the picked URI, so the
 * copied file can be compared byte by byte.
 */
package com.baidu.robot.thirdparty.imagechooser.ui;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.baidu.duersdk.Waiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullImageActvityTest {

    @Test
    public void thePickedImageReachesTheChatScreenAsAFilePath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> sent = new ArrayList<Intent>();
        // what the chat screen (UiNewActivity) listens for
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.baidu.robot.send.img"), Context.RECEIVER_NOT_EXPORTED);
        byte[] image = {1, 2, 3, 4};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver hands back this stream when the picked URI is opened.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));

        // setup runs create, start and resume, during which the activity starts the content
        // request.
        Activity picker = Robolectric.buildActivity(FullImageActvity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Delivers RESULT_OK with the picked URI as data, as the system picker would.
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The copy and broadcast may finish asynchronously, so this waits for the activity to
        // finish first.
        Waiter.waitFor(() -> picker.isFinishing());

        // what DrawerController.handleSelectPhotos reads
        ArrayList<String> paths = sent.get(0).getStringArrayListExtra("image_list");
        // Exactly one path is broadcast for one picked image.
        assertEquals(1, paths.size());
        // Comparing the bytes proves the content was copied into a readable file, not just the URI
        // passed along.
        assertArrayEquals(image, Files.readAllBytes(new File(paths.get(0)).toPath()));
        assertTrue(picker.isFinishing());
    }
}
