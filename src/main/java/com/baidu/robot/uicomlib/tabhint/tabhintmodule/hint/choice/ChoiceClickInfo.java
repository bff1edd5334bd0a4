/*
 * The click payload for choice hint rows; it adds no fields or methods to its base click info.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.choice;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintClickInfo;

public class ChoiceClickInfo extends HintClickInfo {
    
}
