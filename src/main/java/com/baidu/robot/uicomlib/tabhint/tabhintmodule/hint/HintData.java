/*
 * Common base that holds the tab index every hint element is tagged with.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint;

/**
 * Base of every element of a hint list. It records the index of the tab the list is shown in.
 */
public class HintData {

    /**
     * Write-only here: this class has no getter for it.
     */
    private int tabIndex;

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
