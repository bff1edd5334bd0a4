/*
 * Holds one network reply for tab hints: an integer error code and a TabResData payload, each set
 * and read through plain accessors with no checks.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.data;

public class TabNetData {

    /**
     * 网络数据的错误码
     */
    private int errno;

    /**
     * 提示文本数据
     */
    private TabResData res;

    /**
     * 获取网络数据错误码
     */
    public int getErrno() {
        return errno;
    }

    /**
     * 设置网络数据的错误码
     */
    public void setErrno(int errno) {
        this.errno = errno;
    }

    /**
     * 获取实际提示文本数据
     */
    public TabResData getRes() {
        return res;
    }

    /**
     * 设置实际提示文本数据
     */
    public void setRes(TabResData res) {
        this.res = res;
    }

}
