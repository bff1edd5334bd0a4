/*
 * Reads the active network from ConnectivityManager and reports it three ways: a
 * "<type>_<subtype>" string, a NetState grade, or yes/no answers for connected and for Wi-Fi.
 * Every method goes through activeInfo, and a missing service, no active network or a network that
 * is not connected all count as no network.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

    /**
     * Web pages receive the ordinal, so the order of the constants stays as it is.
     */
    public enum NetState {
        /**
         * E.g. NET_WIFI is sent as 1 and NET_4G as 4; inserting a constant would shift every later
         * value.
         */
        NET_NO, NET_WIFI, NET_2G, NET_3G, NET_4G, NET_UNKNOWN
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, which is treated like having no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * "net_no" without a connection, else "<type>_<subtype>" of the active network ("1_0" is Wi-Fi).
     */
    public static String netState(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "net_no";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // Wi-Fi always reads "1_0", whatever its subtype.
            return "1_0";
        }
        // E.g. a mobile network (type 0) on LTE (subtype 13) gives "0_13".
        return info.getType() + "_" + info.getSubtype();
    }

    public static NetState getNetStatus(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NetState.NET_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetState.NET_WIFI;
        }
        // Only the subtypes listed here are graded; other network types such as Ethernet, and any
        // subtype not listed, give NET_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetState.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NetState.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetState.NET_4G;
            default:
                return NetState.NET_UNKNOWN;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
