/*
 * Receives an account name; PlatformFindPwdDialog calls it to request a code.
 */
package com.weldatra.paysdk.callback;

public interface PlatformInfoCallback {
    void platformInfo(String account);
}
