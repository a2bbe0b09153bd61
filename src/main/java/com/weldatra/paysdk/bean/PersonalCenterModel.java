/*
 * Lazily created, process-wide holder of one ChannelAndGameinfo for the signed-in user. The
 * getters read through to it, while other code writes to its public field directly.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.paysdk.entity.ChannelAndGameinfo;

/**
 * 当前登录用户。
 */
public class PersonalCenterModel {
    private static PersonalCenterModel instance;
    /**
     * Final reference: callers change its fields instead of replacing the object.
     */
    public final ChannelAndGameinfo channelAndGame = new ChannelAndGameinfo();

    public static PersonalCenterModel getInstance() {
        if (instance == null) {
            instance = new PersonalCenterModel();
        }
        return instance;
    }

    public String getUserId() {
        return channelAndGame.getUserId();
    }

    public String getLoginToken() {
        return channelAndGame.getLogin_token();
    }

    public String getAccount() {
        return channelAndGame.getAccount();
    }
}
