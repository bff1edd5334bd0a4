/*
 * Holds the TabResData parsed from a tab navigation reply; TabDataParser builds it only when errno
 * is 0 and never calls setErrno.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.TabResData;

/**
 * Response of tab main perspective data from the server
 */
public class TabDataResponse {

    private int errno;
    private TabResData tabResData;
    public TabResData getTabResData() {
        return tabResData;
    }

    public void setTabResData(TabResData tabResData) {
        this.tabResData = tabResData;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }
}
