// Stand-in for the short-drama content SDK's logged-in user (com.bytedance.sdk.djx).
package com.bytedance.sdk.djx.model;

public class DJXUser {
    public String ouid;
    public long loginTime;

    @Override
    public String toString() { return "DJXUser{ouid=" + ouid + ", loginTime=" + loginTime + "}"; }
}
