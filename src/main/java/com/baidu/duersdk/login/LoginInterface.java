/*
 * MessageImpl checks isLogin at start-up and passes getBduss to the IM login.
 */
package com.baidu.duersdk.login;

import com.baidu.duersdk.CommonInterface;

/**
 * The host's account, as far as the SDK needs it.
 */
public interface LoginInterface extends CommonInterface {

    String CLASSIMPLNAME = "com.baidu.duersdk.login.LoginImpl";

    boolean isLogin();

    /** the session token; empty when nobody is signed in */
    String getBduss();

    /** starts the host's sign-in */
    void login(Object param);
}
