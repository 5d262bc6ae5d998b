// Stand-in for the short-drama content SDK's unlock listener (com.bytedance.sdk.djx): the detail
// widget runs the unlock of a locked episode through it (unlockFlowStart -> onConfirm ->
// showCustomAd -> onRewardVerify -> unlockFlowEnd).
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;

import java.util.Map;

public interface IDJXDramaUnlockListener {

    interface UnlockCallback {
        void onConfirm(DJXDramaUnlockInfo info);
    }

    interface CustomAdCallback {
        void onShow(String adId);

        /** Unlocks only with a verified result. */
        void onRewardVerify(DJXRewardAdResult result);
    }

    enum UnlockErrorStatus { CANCELLED, REWARD_NOT_VERIFIED, INVALID_INFO }

    void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<String, Object> map);

    void showCustomAd(DJXDrama drama, CustomAdCallback callback);

    /** code is null when the episodes were unlocked. */
    void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus code, Map<String, Object> map);
}
