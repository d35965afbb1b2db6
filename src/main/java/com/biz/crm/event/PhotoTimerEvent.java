/*
 * Carries one int, picSize; the field initializer 0 is always overwritten by the constructor.
 */
package com.biz.crm.event;

public class PhotoTimerEvent {
    public int picSize = 0;

    public PhotoTimerEvent(int picSize) {
        this.picSize = picSize;
    }
}
