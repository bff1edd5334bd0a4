// Stand-in for the IM client library (not rebuilt here): its set-up calls.
package com.baidu.android.imsdk;

import android.content.Context;

/**
 * Set-up of the IM client. The stand-in has nothing to set up: it keeps no connection and syncs
 * no backlog, each answer comes back with its send.
 */
public class IMManager {

    public static void init(Context context, int env) {
    }

    public static void setMsgSyncNum(Context context, int num) {
    }
}
