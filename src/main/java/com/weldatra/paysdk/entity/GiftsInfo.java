/*
 * Read-only model of a gift-package list: a count string and a list of DataBean entries. Each
 * entry has string fields such as id, name, description, counts, and start and end times.
 */
package com.weldatra.paysdk.entity;

import java.util.List;

/**
 * 礼包列表（服务器 datas）。
 */
public class GiftsInfo {
    /**
     * The fields have no setters or initial values, so each getter returns null unless something
     * outside these methods fills the field. Check data for null before iterating.
     */
    private String nums;
    private List<DataBean> data;

    public String getNums() {
        return nums;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String giftbag_name;
        private String desribe;
        private String digest;
        /**
         * The counts are strings, so they need parsing before any arithmetic.
         */
        private String count;
        private String get_num;
        private String novice;
        private String start_time;
        private String end_time;

        public String getId() {
            return id;
        }

        public String getGiftbag_name() {
            return giftbag_name;
        }

        public String getDesribe() {
            return desribe;
        }

        public String getDigest() {
            return digest;
        }

        public String getCount() {
            return count;
        }

        public String getGet_num() {
            return get_num;
        }

        public String getNovice() {
            return novice;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
