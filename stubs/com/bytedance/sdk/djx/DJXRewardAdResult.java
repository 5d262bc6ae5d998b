// Stand-in for the short-drama content SDK's reward-ad result (com.bytedance.sdk.djx).
package com.bytedance.sdk.djx;

public class DJXRewardAdResult {
    private final boolean verify;

    public DJXRewardAdResult(boolean verify) {
        this.verify = verify;
    }

    public boolean isVerify() { return verify; }
}
