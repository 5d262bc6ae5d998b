// Stand-in for the short-drama content SDK's VIP state (com.bytedance.sdk.djx): VIP only through a
// PAID VIP order, which the stand-in never produces.
package com.bytedance.sdk.djx.model;

public class DJXVip {
    public boolean isVip;
    public long expireTime;

    @Override
    public String toString() { return "DJXVip{isVip=" + isVip + ", expireTime=" + expireTime + "}"; }
}
