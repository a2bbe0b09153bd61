/*
 * Mutable result of a registration attempt: status, user name, password and a result string. All
 * are Strings that start empty and are set without checks, so getters return "" until a setter
 * runs.
 */
package com.weldatra.paysdk.entity;

public class UserRegister {
    private String status = "";
    private String userName = "";
    private String password = "";
    private String registerResult = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRegisterResult() {
        return registerResult;
    }

    public void setRegisterResult(String registerResult) {
        this.registerResult = registerResult;
    }
}
