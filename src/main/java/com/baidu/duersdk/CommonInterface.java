package com.baidu.duersdk;

/**
 * What every module of the SDK offers, whatever it does.
 */
public interface CommonInterface {

    /**
     * Releases what the module holds.
     */
    void destory();

    /**
     * False when the module cannot do its work here (its buttons are then hidden).
     */
    boolean isAvailable();
}
