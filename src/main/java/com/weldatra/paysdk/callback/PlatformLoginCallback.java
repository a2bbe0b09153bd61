/*
 * Receives login input: account, password, and whether to save the password.
 */
package com.weldatra.paysdk.callback;

public interface PlatformLoginCallback {
    void platformLogin(String account, String password, boolean isSavePwd);
}
