/*
 * Stand-in for Bugly's Beta (upgrades and Tinker hot patches, a remote service): there are no
 * patches to install here, so installTinker has nothing to do.
 */
package com.tencent.bugly.beta;

public class Beta {
    public static void installTinker() {
    }
}
