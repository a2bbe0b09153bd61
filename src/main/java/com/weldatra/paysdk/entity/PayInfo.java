/*
 * Mutable pair of strings: a goods price and a key named for MD5 signing. Both start as empty
 * strings, and the setters do no checks.
 */
package com.weldatra.paysdk.entity;

public class PayInfo {
    private String goodsPrice = "";
    private String payMd5Key = "";

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getPayMd5Key() {
        return payMd5Key;
    }

    public void setPayMd5Key(String payMd5Key) {
        this.payMd5Key = payMd5Key;
    }
}
