/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), a small stand-in written from the
 * app's calls.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;

    /** With false, as by default, fixes carry coordinates only. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
