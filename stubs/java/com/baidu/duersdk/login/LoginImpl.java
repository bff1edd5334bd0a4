// Stand-in for the host app's sign-in service (not rebuilt here): nobody is signed in, the token is empty.
package com.baidu.duersdk.login;

import android.content.Context;

public class LoginImpl implements LoginInterface {

    public LoginImpl(Context context) {
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public String getBduss() {
        return "";
    }

    @Override
    public void login(Object param) {
    }

    @Override
    public void destory() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
