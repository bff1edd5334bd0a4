/*
 * The chat screen's hooks: getView supplies the content view for a hosting activity, and the other
 * methods carry its lifecycle callbacks, activity results and broadcasts on to the implementation.
 */
package com.baidu.duersdk.activity.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The chat screen's content and lifecycle, which UiNewActivity hands on.
 */
public interface DLActivityInterface {

    View getView(Activity activity);

    void onCreate(Bundle savedInstanceState);

    void handleBroadcast(Intent intent);

    void onStart();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void enterBackGround();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /** true when the back press was handled */
    boolean onBackPressed();
}
