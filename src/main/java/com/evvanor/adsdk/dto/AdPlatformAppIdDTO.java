package com.evvanor.adsdk.dto;

/**
 * The ad platforms' app ids of this app, as the server sends them.
 */
public class AdPlatformAppIdDTO {
    private String baiduId;
    private String gdtId;
    private String csjId;
    private String ksId;

    public String getBaiduId() {
        return baiduId;
    }

    public String getGdtId() {
        return gdtId;
    }

    public String getCsjId() {
        return csjId;
    }

    public String getKsId() {
        return ksId;
    }
}
