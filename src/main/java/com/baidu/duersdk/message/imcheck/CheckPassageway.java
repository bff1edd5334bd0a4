/*
 * Builds a fresh passageway list on every check and publishes it with the chosen index for later
 * readers. check asks the IM module whether IM is enabled and logged in and reads two debug
 * preferences, so its answer can change between calls; getPassageways and getCurIndex only report
 * the last check. The instance is shared, and check is synchronized so two checks never interleave
 * their writes.
 */
package com.baidu.duersdk.message.imcheck;

import android.content.Context;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.im.IMInterface;
import com.baidu.duersdk.im.constant.IMConfig;
import com.baidu.duersdk.utils.PreferenceUtil;

import java.util.LinkedList;

/**
 * Finds the passageways queries can take and picks the current one; the debug screen shows both.
 */
public class CheckPassageway {

    public static final String TYPE_HTTP = "HTTP";
    public static final String TYPE_IM = "IM";
    /** the HTTP passageway's query path under RobotNetConfig.host */
    private static final String QUERY_PATH = "/query";

    private static final CheckPassageway INSTANCE = new CheckPassageway();

    private volatile LinkedList<Passageway> passageways;
    /**
     * -1 until the first check; afterwards it is 0 or the last index of a list that always holds
     * HTTP.
     */
    private volatile int curIndex = -1;

    public static CheckPassageway getInstance() {
        return INSTANCE;
    }

    /**
     * The passageways of the last check, best first; null before the first one.
     */
    public LinkedList<Passageway> getPassageways() {
        return passageways;
    }

    public int getCurIndex() {
        return curIndex;
    }

    /**
     * Lists the passageways, best first: IM while its login holds (unless the debug screen drops
     * that probe, prkey_forcedropimchekc), then HTTP. The debug screen's mode
     * (prekey_curimhttpmode) picks: 0 the best, 1 HTTP, 2 IM when it is listed.
     */
    public synchronized Passageway check(Context context) {
        LinkedList<Passageway> list = new LinkedList<Passageway>();
        IMInterface im = DuerSDKImpl.getIM();
        if (!PreferenceUtil.getBoolean(context, "prkey_forcedropimchekc", false) && im.isIMEnable()
                && im.getImLoginStatus(context) == IMInterface.LoginState.LOGINED) {
            list.add(new Passageway(TYPE_IM, String.valueOf(IMConfig.ZHI_DA_PA_UID), ""));
        }
        list.add(new Passageway(TYPE_HTTP, RobotNetConfig.host, QUERY_PATH));
        // Mode 1 takes the last entry, always HTTP; any other mode, 2 included, keeps index 0,
        // which is IM when listed and HTTP otherwise. Example: IM logged in and mode 1 gives [IM,
        // HTTP] with index 1.
        int index = 0;
        if (PreferenceUtil.getInt(context, "prekey_curimhttpmode", 0) == 1) {
            index = list.size() - 1;
        }
        passageways = list;
        curIndex = index;
        return list.get(index);
    }
}
