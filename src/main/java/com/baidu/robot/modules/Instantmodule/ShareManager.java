/*
 * Decides whether a URL may be shared. The two-argument check first asks the SDK whether sharing
 * is available, then picks which URL to test and hands it to the one-argument check. That check
 * rejects null or empty input, two app schemes, and any URL that a pattern in the shared static
 * blacklist fully matches.
 */
package com.baidu.robot.modules.Instantmodule;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareManager {
    static List<String> blackList = new ArrayList<String>();

    public void lauchGetShareBlackSheetDataRequest(Context context) {
    }

    public static boolean isSupportShare(String url) {
        if (url == null) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("xiaoduapp://") || url.startsWith("baidushare://")) {
            return false;
        }
        // Each pattern is compiled on every call and must match the whole URL, not a part of it;
        // with an empty list every URL that reaches this loop passes.
        for (int i = 0; i < blackList.size(); i++) {
            Pattern pa = Pattern.compile(blackList.get(i));
            Matcher matcher = pa.matcher(url);
            if (matcher.matches()) {  // 过滤掉黑名单
                return false;
            }
        }
        return true;
    }

    public static boolean isSupportShare(String webUrl, String url) {
        DuerSDKImpl.getInstance();
        if (!DuerSDKImpl.getShare().isAvailable()) {
            return false;
        }
        // 当webUrl不为空且url不为null的时候才对webUrl进行判断
        if (!TextUtils.isEmpty(webUrl) && null != url) {
            // A null url is not replaced even when webUrl is set, so it ends as false. An empty
            // webUrl leaves url as given.
            url = webUrl;
        }

        return isSupportShare(url);
    }

}
