/*
 * Two registration hooks: one receives every form field on submit, the other a code request for a
 * phone along with a RefreshVerifyCode handle.
 */
package com.weldatra.paysdk.callback;

import android.view.View;

public interface PlatformRegisterCallback {
    void platformRegister(String account, String password, String message, String res, String superior, String name, String idcard);

    void getPhoneValidateMessage(View view, String phone, RefreshVerifyCode refreshVerifyCode);
}
