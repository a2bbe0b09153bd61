/*
 * Receives one registration as six strings: account, password, sysid, syspwd, name, idcard.
 */
package com.weldatra.paysdk.callback;

public interface PlatformYoukeRegisterCallBack {
    void platformRegister(String account, String password, String sysid, String syspwd, String name, String idcard);
}
