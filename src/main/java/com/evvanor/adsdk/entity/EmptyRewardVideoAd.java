/*
 * Implements KsRewardVideoAd with fixed answers and no side effects.
 */
package com.evvanor.adsdk.entity;

import android.app.Activity;

import com.kwad.sdk.api.KsInnerAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.KSAdInfoData;

import java.util.List;
import java.util.Map;

/**
 * Stub KsRewardVideoAd. Every query returns false, 0 or null, and every setter, show and report
 * call does nothing.
 */
public class EmptyRewardVideoAd implements KsRewardVideoAd {
    @Override
    public boolean isAdEnable() {
        // Any caller that checks isAdEnable before showing gets false here, so it has no reason to
        // show this ad.
        return false;
    }

    @Override
    public int getECPM() {
        // A zero eCPM ranks at or below any positive bid in a price comparison.
        return 0;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Callers get null here, not an empty map; the same holds for getKSAdInfoDatas.
        return null;
    }

    /**
     * The listener is dropped and nothing is kept, so no reward or interaction callback can ever
     * fire from this object.
     */
    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener rewardAdInteractionListener) {

    }

    /**
     * Calling show has no effect: nothing is displayed and the activity is not touched.
     */
    @Override
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig ksVideoPlayConfig) {

    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public List<KSAdInfoData> getKSAdInfoDatas() {
        return null;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public void reportAdExposureFailed(int status, AdExposureFailedReason adExposureFailedReason) {

    }

    @Override
    public void setInnerAdInteractionListener(KsInnerAd.KsInnerAdInteractionListener ksInnerAdInteractionListener) {

    }

    @Override
    public void setBidEcpm(int ecpm) {

    }

    @Override
    public void setBidEcpm(long ecpm, long highestLossEcpm) {

    }
}
