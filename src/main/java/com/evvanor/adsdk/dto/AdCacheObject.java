package com.evvanor.adsdk.dto;

/**
 * A loaded ad kept for its type until shown: the platform's ad object with its price and slot.
 */
public class AdCacheObject {
    private final int adType;
    private final int adPlatform;
    private final int cpm;
    private final String posId;
    private final Object adObject;

    public AdCacheObject(int adType, int adPlatform, int cpm, String posId, Object adObject) {
        this.adType = adType;
        this.adPlatform = adPlatform;
        this.cpm = cpm;
        this.posId = posId;
        this.adObject = adObject;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    public int getCpm() {
        return cpm;
    }

    public String getPosId() {
        return posId;
    }

    public Object getAdObject() {
        return adObject;
    }
}
