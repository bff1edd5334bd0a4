/*
 * Contract for a filter that examines a MainIntent and answers with a boolean.
 */
package com.baidu.robot.uicomlib.tabhint.view.base.interceptor;

import com.baidu.robot.uicomlib.tabhint.view.base.intent.MainIntent;

public interface Interceptor {
    boolean onInterceptIntent(MainIntent intent);
}
