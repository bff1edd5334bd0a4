// Stand-in for the IM client library (not rebuilt here): the login callback.
package com.baidu.android.imsdk.account;

/**
 * Told on the main thread how a login or logout ended; errCode 0 is success.
 */
public interface ILoginListener {

    void onLoginResult(int errCode, String msg);

    void onLogoutResult(int errCode, String msg);
}
