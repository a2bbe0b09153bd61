/*
 * Empty interface; PlatformRegisterCallback hands it along with code requests.
 */
package com.weldatra.paysdk.callback;

public interface RefreshVerifyCode {
}
