/*
 * Told when a WheelView starts being scrolled and when it has come to rest on an item.
 */
package com.biz.widget.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
