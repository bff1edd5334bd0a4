/*
 * Marks click info from app-open hint cells; adds no members of its own.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.appopen;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintClickInfo;

public class AppOpenClickInfo extends HintClickInfo {
}
