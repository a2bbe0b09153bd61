/*
 * Immutable phone and message pair whose only accessor is toString, giving VerifyCode{phone=...,
 * msg=...}.
 */
package com.weldatra.paysdk.bean;

/**
 * 验证码已发送的结果。
 */
public class VerifyCode {
    private String phone;
    private String msg;

    public VerifyCode(String phone, String msg) {
        this.phone = phone;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "VerifyCode{phone=" + phone + ", msg=" + msg + "}";
    }
}
