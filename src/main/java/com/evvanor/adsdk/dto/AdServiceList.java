/*
 * A mutable bean for one server ad-list entry; each getter and setter only reads or writes its own
 * field, with no validation.
 */
package com.evvanor.adsdk.dto;

/**
 * One entry of the server's ad list: a platform slot, whether it bids, its price and group.
 */
public class AdServiceList {
    private int adPlatform;
    /**
     * The field is a boxed Integer, so it stays null until setIsBiding is called, and getIsBiding
     * can then return null.
     */
    private Integer isBiding;
    /**
     * Only a setter exists for this field, and nothing in this class reads it.
     */
    private int isKsBiding;
    private int price;
    private int group;
    private String posId;

    public int getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(int adPlatform) {
        this.adPlatform = adPlatform;
    }

    public Integer getIsBiding() {
        return isBiding;
    }

    public void setIsBiding(int isBiding) {
        this.isBiding = isBiding;
    }

    public void setIsKsBiding(int isKsBiding) {
        this.isKsBiding = isKsBiding;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }
}
