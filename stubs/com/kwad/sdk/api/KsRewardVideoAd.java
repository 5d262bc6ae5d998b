/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk: a reward video. */
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.KSAdInfoData;

import java.util.List;
import java.util.Map;

public interface KsRewardVideoAd {
    interface RewardAdInteractionListener {
        void onPageDismiss();

        void onVideoPlayEnd();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);

        void onAdClicked();
    }

    boolean isAdEnable();

    int getECPM();

    Map<String, Object> getMediaExtraInfo();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity, KsVideoPlayConfig config);

    int getInteractionType();

    List<KSAdInfoData> getKSAdInfoDatas();

    int getMaterialType();

    void reportAdExposureFailed(int status, AdExposureFailedReason reason);

    void setInnerAdInteractionListener(KsInnerAd.KsInnerAdInteractionListener listener);

    void setBidEcpm(int ecpm);

    void setBidEcpm(long ecpm, long highestLossEcpm);
}
