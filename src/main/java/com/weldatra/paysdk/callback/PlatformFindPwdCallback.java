/*
 * Receives the find-password submit, where PlatformFindPwdDialog passes email, code and new
 * password.
 */
package com.weldatra.paysdk.callback;

import android.view.View;

public interface PlatformFindPwdCallback {
    void platformFindPwd(String phone, String message, String password);

    void getPhoneValidateMessage(View view, String phone);
}
