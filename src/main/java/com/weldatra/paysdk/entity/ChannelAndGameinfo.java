/*
 * Mutable holder for account, identity, token, balance and game details, exposed through plain
 * getters and setters with no checks. The register dialogs read sysid and syspwd from the instance
 * held by PersonalCenterModel.
 */
package com.weldatra.paysdk.entity;

/**
 * 当前用户与游戏信息。
 */
public class ChannelAndGameinfo {
    /**
     * Every String field starts as an empty string, so a getter returns "" rather than null until
     * it is set. Setters store null as given.
     */
    private String id = "";
    private String account = "";
    private String userId = "";
    private String nikeName = "";
    /**
     * Defaults to 0.0f; it is the only numeric field here.
     */
    private float fanli;
    private String phoneNumber = "";
    private String password = "";
    /**
     * Passed by both register dialogs as the third and fourth arguments of platformRegister, taken
     * from the shared model at click time.
     */
    private String sysid = "";
    private String syspwd = "";
    /**
     * Held as plain text; nothing in this class checks it.
     */
    private String login_token = "";
    /**
     * Kept as a String, unlike fanli, so no numeric parsing happens in this class.
     */
    private String platformMoney = "";
    private String gameName = "";
    private String cs_email = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public float getFanli() {
        return fanli;
    }

    public void setFanli(float fanli) {
        this.fanli = fanli;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSysid() {
        return sysid;
    }

    public void setSysid(String sysid) {
        this.sysid = sysid;
    }

    public String getSyspwd() {
        return syspwd;
    }

    public void setSyspwd(String syspwd) {
        this.syspwd = syspwd;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getPlatformMoney() {
        return platformMoney;
    }

    public void setPlatformMoney(String platformMoney) {
        this.platformMoney = platformMoney;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getCs_email() {
        return cs_email;
    }

    public void setCs_email(String cs_email) {
        this.cs_email = cs_email;
    }
}
