/*
 * Holds one int position, set only by the constructor and exposed read-only.
 */
package com.biz.base;

public class DelImageEvent {
    private int position;

    public int getPosition() {
        return position;
    }

    public DelImageEvent(int mPosition) {
        this.position = mPosition;
    }
}
