// Stand-in for the image chooser library's full-screen photo picker: the system image picker, whose picks go to the chat screen as the broadcast com.baidu.robot.send.img.
package com.baidu.robot.thirdparty.imagechooser.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.duersdk.utils.FileUtil;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system image picker. The picked images are copied into the app's cache folder (a file
 * URI is taken as it is) and their file paths broadcast within the app as
 * DrawerLayoutModel.ACTION_SEND_IMAGE with the string list extra "image_list", which the chat
 * screen hands to DrawerController.handleSelectPhotos. Nothing picked: nothing is sent.
 */
public class FullImageActvity extends Activity {

    private static final int PICK_IMAGES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, PICK_IMAGES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        // the copies may take a while (a picked image may come from the network)
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> paths = new ArrayList<String>();
                for (int i = 0; i < uris.size(); i++) {
                    String path = toFile(uris.get(i), i);
                    if (path != null) {
                        paths.add(path);
                    }
                }
                if (!paths.isEmpty()) {
                    Intent send = new Intent(DrawerLayoutModel.ACTION_SEND_IMAGE);
                    send.setPackage(getPackageName());
                    send.putStringArrayListExtra("image_list", paths);
                    sendBroadcast(send);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * The image's file path, or null when it cannot be read.
     */
    private String toFile(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(new File(getCacheDir(), "picked"), System.currentTimeMillis() + "_" + index + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                return in != null && FileUtil.saveToFile(file.getAbsolutePath(), in) ? file.getAbsolutePath() : null;
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
