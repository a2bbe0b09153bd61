/*
 * Read-only model holding a list of ListBean entries, each with a gift-package name and a novice
 * string. With no setters, the list is null until it is filled.
 */
package com.weldatra.paysdk.entity;

import java.util.List;

/**
 * 我的礼包箱（服务器 datas）：已领取的礼包与激活码。
 */
public class MyBoxInfo {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String giftbag_name;
        private String novice;

        public String getGiftbag_name() {
            return giftbag_name;
        }

        public String getNovice() {
            return novice;
        }
    }
}
