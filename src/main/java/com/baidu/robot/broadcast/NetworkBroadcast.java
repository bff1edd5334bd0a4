/*
 * Receives connectivity broadcasts and hands a freshly read NetState to the one registered handle.
 */
package com.baidu.robot.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.duersdk.utils.NetWorkUtil;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION: tells its handle which network the
 * device has after each change.
 */
public class NetworkBroadcast extends BroadcastReceiver {

    public interface NetEventHandle {
        void netState(NetWorkUtil.NetState netCode);
    }

    /**
     * There is only one handle; setting another replaces it, and null silences the receiver.
     */
    private NetEventHandle mNetEventHandle;

    public void setNetEventHandle(NetEventHandle netEventHandle) {
        mNetEventHandle = netEventHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mNetEventHandle != null) {
            // The state is read anew from ConnectivityManager; the intent's extras are not used.
            mNetEventHandle.netState(NetWorkUtil.getNetStatus(context));
        }
    }
}
