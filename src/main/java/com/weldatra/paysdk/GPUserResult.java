/*
 * Plain holder for a login outcome. Until its setters run, the code stays at the int default 0 and
 * the account and token stay null.
 */
package com.weldatra.paysdk;

/**
 * 登录结果：mErrCode 1 成功，-1 失败，0 用户退出。
 */
public class GPUserResult {
    private int mErrCode;
    private String accountNo;
    private String token;

    public int getmErrCode() {
        return mErrCode;
    }

    public void setmErrCode(int mErrCode) {
        this.mErrCode = mErrCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
