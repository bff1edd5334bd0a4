/*
 * During one drag the container calls scrollStart, then scrollY on each move, with scrollTop
 * whenever the limit is reached, and finally scrollEnd. getScrollFactorValue is read throughout as
 * the upper limit.
 */
package com.baidu.robot.modules.Instantmodule.popupwindow.views;

/**
 * What a popup menu gives its drag container (FastContentFrameLayout) and what the container tells
 * it while the user drags the content. Offsets are the content's scroll: 0 rests under the chat
 * cell, positive is moved up, negative is pulled down.
 */
public interface ScrollFactor {

    /**
     * The farthest the content may move up: the chat cell's height, where it covers the cell.
     */
    int getScrollFactorValue();

    /**
     * FastContentFrameLayout never calls this method.
     */
    int getmChatCellLayoutHeight();

    /**
     * The content moved to this offset during a drag.
     */
    void scrollY(float y);

    /**
     * The drag ended at this offset; the menu settles the content from there.
     */
    void scrollEnd(float y);

    /**
     * The content reached its top: it covers the chat cell and the title bar shows.
     */
    void scrollTop();

    /**
     * A drag of the content began.
     */
    void scrollStart();
}
