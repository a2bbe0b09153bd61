/*
 * Single hook that DoRelogin calls when its doClick runs.
 */
package com.weldatra.paysdk.callback;

public interface ReloginCallback {
    void relogin();
}
