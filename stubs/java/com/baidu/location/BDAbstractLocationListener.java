/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), a small stand-in written from the
 * app's calls.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
