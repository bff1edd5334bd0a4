/*
 * A choice entry in a choice hint list; it adds no members to the hint text data it extends.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.choice;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintTextData;

public class Choice extends HintTextData {

}
