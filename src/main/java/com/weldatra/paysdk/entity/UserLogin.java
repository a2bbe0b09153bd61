/*
 * Mutable record of one login: account, password, status and message, user and sub-user ids,
 * display name, sys_id, main and sub tokens, and an is_new flag. Every field is a String that
 * starts empty, so getters return "" rather than null until a setter runs. The setters store any
 * value, null included, without checks.
 */
package com.weldatra.paysdk.entity;

public class UserLogin {
    private String account = "";
    /**
     * Status, message and is_new are kept as raw strings, so any comparison against a success or
     * new-user value has to be done by callers.
     */
    private String loginStatus = "";
    private String password = "";
    private String loginMsg = "";
    private String accountUserId = "";
    private String accountSubUserId = "";
    private String userName = "";
    private String sys_id = "";
    /**
     * token and subToken are stored independently; setting one leaves the other untouched.
     */
    private String token = "";
    private String subToken = "";
    private String is_new = "";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginMsg() {
        return loginMsg;
    }

    public void setLoginMsg(String loginMsg) {
        this.loginMsg = loginMsg;
    }

    public String getAccountUserId() {
        return accountUserId;
    }

    public void setAccountUserId(String accountUserId) {
        this.accountUserId = accountUserId;
    }

    public String getAccountSubUserId() {
        return accountSubUserId;
    }

    public void setAccountSubUserId(String accountSubUserId) {
        this.accountSubUserId = accountSubUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSys_id() {
        return sys_id;
    }

    public void setSys_id(String sys_id) {
        this.sys_id = sys_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSubToken() {
        return subToken;
    }

    public void setSubToken(String subToken) {
        this.subToken = subToken;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }
}
