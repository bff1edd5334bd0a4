/*
 * Declares sharing, with ShareImpl named through CLASSIMPLNAME, and a listener whose four
 * callbacks each receive their result as JSON text rather than parsed objects.
 */
package com.baidu.duersdk.share;

import android.app.Activity;

import com.baidu.duersdk.CommonInterface;

public interface ShareInterface extends CommonInterface {

    String CLASSIMPLNAME = "com.baidu.duersdk.share.ShareImpl";

    /**
     * Shares a page (linkShare) or an image (imageUrl) with what the user picks.
     */
    void share(Activity activity, String title, String content, String url, Object extra, String imageUrl,
               String thumbUrl, boolean linkShare, ShareListener listener);

    /**
     * Results as JSON text.
     */
    interface ShareListener {
        void onComplete(String json);

        void onError(String json);

        void onCancel(String json);

        void onItemClicked(String json);
    }
}
