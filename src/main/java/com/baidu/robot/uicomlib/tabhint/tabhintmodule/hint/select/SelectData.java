package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.select;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintTextData;

/**
 * One item of a select hint; id and value come from HintTextData.
 */
public class SelectData extends HintTextData {
}
