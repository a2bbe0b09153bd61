/*
 * Mutable holder for one purchase order: product name, integer price, product ID, the player's
 * server and role, extra info, a notification URL, the game side's order number and a channel
 * code. Fields are only stored and returned through plain getters and setters with no checks, so
 * nulls and any values pass through unchanged.
 */
package com.weldatra.paysdk.entity;

public class OrderInfo {
    private String productName;

    /**
     * Integer price, reached through getAmount and setAmount rather than a productPrice accessor
     * pair.
     */
    private int productPrice;

    private String player_server;

    private String player_role;

    private String productID;

    private String extendInfo;

    private String noticeUrl;

    /**
     * 游戏方订单号
     */
    private String ex_no;

    /**
     * 渠道号
     */
    private String code;

    public String getEx_no() {
        return ex_no;
    }

    public void setEx_no(String ex_no) {
        this.ex_no = ex_no;
    }

    public String getPlayer_server() {
        return player_server;
    }

    public void setPlayer_server(String player_server) {
        this.player_server = player_server;
    }

    public String getPlayer_role() {
        return player_role;
    }

    public void setPlayer_role(String player_role) {
        this.player_role = player_role;
    }

    /**
     * Returns the productPrice field; the int default is 0 until setAmount is called.
     */
    public int getAmount() {
        return productPrice;
    }

    public void setAmount(int productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String name) {
        this.productName = name;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extend) {
        this.extendInfo = extend;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
