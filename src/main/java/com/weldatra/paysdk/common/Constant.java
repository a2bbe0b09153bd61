/*
 * Shared string keys, one for each field of a pending order plus one for a whole order JSON. Each
 * value is a storage key, so changing it loses access to entries already saved under the old one.
 */
package com.weldatra.paysdk.common;

/**
 * 本地保存的订单信息的键（前面加 user_id + "_"）。
 */
public class Constant {
    public static final String GOOGLE_ORDER_JSON = "google_order_json";
    public static final String PAY_ORDER_ACCOUNT = "pay_order_account";
    public static final String PAY_ORDER_EXTEND = "pay_order_extend";
    public static final String PAY_ORDER_EX_NO = "pay_order_ex_no";
    public static final String PAY_ORDER_GOODS_PRICE_YUAN = "pay_order_goods_price_yuan";
    public static final String PAY_ORDER_GOOGLE_ORDER = "pay_order_google_order";
    public static final String PAY_ORDER_PLAYER_ROLE = "pay_order_player_role";
    public static final String PAY_ORDER_PLAYER_SERVER = "pay_order_player_server";
    public static final String PAY_ORDER_PRODUCT_ID = "pay_order_product_id";
    public static final String PAY_ORDER_PRODUCT_NAME = "pay_order_product_name";
}
