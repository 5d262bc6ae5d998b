// Stand-in for the CSJ/Pangle ad SDK's ad loader (com.bytedance.sdk.openadsdk): loads reward video
// ads for the code ids listed in stubs/data/csj/slots.json.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener);
}
