/*
 * Click payload type for flow-text hints; it adds nothing to HintClickInfo.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.flowtext;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintClickInfo;

public class FlowTextClickInfo extends HintClickInfo {
}
