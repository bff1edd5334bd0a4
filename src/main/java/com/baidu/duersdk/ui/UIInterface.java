/*
 * Declares the entry to the chat screen, implemented by the class CLASSIMPLNAME names.
 */
package com.baidu.duersdk.ui;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

public interface UIInterface extends CommonInterface {

    String CLASSIMPLNAME = "com.baidu.duersdk.ui.UIImpl";

    /** opens the chat screen */
    void startUI(Context context);
}
