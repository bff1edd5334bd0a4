// Stand-in for the IM client library (not rebuilt here): the account's user key.
package com.baidu.android.imsdk.account;

import android.content.Context;

public class AccountManager {

    /** the logged-in account's user key (0 before the first login) */
    public static long getUK(Context context) {
        return LoginManager.getInstance(context).uk;
    }
}
