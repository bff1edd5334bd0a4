/*
 * Hint text entry type for flow-text hints; it adds nothing to HintTextData.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.flowtext;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintTextData;

public class FlowText extends HintTextData {

}
