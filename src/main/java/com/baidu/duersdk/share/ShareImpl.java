/*
 * Shares plain text through the system chooser, with the title as subject and a body built from
 * the content and one link. Only a failure to start the chooser reaches the listener. isAvailable
 * asks the package manager, through the constructor's context, whether any activity accepts a
 * text/plain send.
 */
package com.baidu.duersdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The platform's share sheet; available when some app on the device takes a shared text.
 */
public class ShareImpl implements ShareInterface {

    private final Context context;

    public ShareImpl(Context context) {
        this.context = context;
    }

    @Override
    public void share(Activity activity, String title, String content, String url, Object extra, String imageUrl,
                      String thumbUrl, boolean linkShare, ShareListener listener) {
        StringBuilder text = new StringBuilder();
        // Link shares carry url, others imageUrl; empty parts are skipped and the rest joined by a
        // newline, so content "Hi" with url "u" gives "Hi\nu" and empty content gives just "u".
        for (String part : new String[]{content, linkShare ? url : imageUrl}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(send, title));
        } catch (Exception e) {
            if (listener != null) {
                // The message is quoted as a JSON string; a null message becomes the quoted text
                // "null".
                listener.onError(JSONObject.quote(String.valueOf(e.getMessage())));
            }
        }
    }

    @Override
    public void destory() {
    }

    @Override
    public boolean isAvailable() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        return !context.getPackageManager().queryIntentActivities(send, 0).isEmpty();
    }
}
