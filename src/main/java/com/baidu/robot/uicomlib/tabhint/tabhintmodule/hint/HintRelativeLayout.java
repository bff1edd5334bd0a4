/*
 * Declares a public class with no fields or methods.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint;

public class HintRelativeLayout {
}
