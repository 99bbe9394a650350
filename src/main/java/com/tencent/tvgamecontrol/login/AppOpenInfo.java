package com.tencent.tvgamecontrol.login;

/**
 * An app's open-login tokens for the logged-in account, kept so that a later request of the TV
 * for the same app can be answered from the cache (OpenLoginProtocol useTokenCache).
 */
public class AppOpenInfo {

    /**
     * id is null until the row is inserted, when the DAO writes the rowid back.
     */
    private Long id;
    /**
     * The APP_ID column is UNIQUE, so the table holds one set of tokens per app.
     */
    private Long appId;
    private String openId;
    private String accessToken;
    private String payToken;

    public AppOpenInfo() {
    }

    public AppOpenInfo(Long id, Long appId, String openId, String accessToken, String payToken) {
        this.id = id;
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
        this.payToken = payToken;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }
}
