/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk: one loaded ad of any kind. Videos show as a plain
 * dialog (standin.AdNetwork.show); the reward comes only when the user presses "看完了" (finished
 * watching); a splash is a plain text view, tapping it skips it.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.KSAdInfoData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdNetwork;

final class StandInKsAd implements KsRewardVideoAd, KsFullScreenVideoAd, KsInterstitialAd, KsSplashScreenAd, KsInnerAd, KsDrawAd {
    private final long posId;
    private final int ecpm;
    private RewardAdInteractionListener rewardListener;
    private KsInnerAd.KsInnerAdInteractionListener innerListener;
    private FullScreenVideoAdInteractionListener fullScreenListener;
    private KsInterstitialAd.AdInteractionListener interstitialListener;

    StandInKsAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    @Override
    public int getECPM() {
        return ecpm;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("posId", posId);
        return info;
    }

    @Override
    public boolean isAdEnable() {
        // This is fixed at true here, even after the ad has been shown; the real SDK reports
        // whether the ad can still be used.
        return true;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public void setInnerAdInteractionListener(KsInnerAd.KsInnerAdInteractionListener listener) {
        innerListener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        AdNetwork.show(activity, "激励视频广告 " + posId, () -> {
            rewardListener.onVideoPlayEnd();
            rewardListener.onRewardVerify();
        }, rewardListener::onPageDismiss);
        // The play config is ignored, and start is reported as soon as the dialog is requested;
        // skip, click and step callbacks never come from this class, unlike the real SDK.
        rewardListener.onVideoPlayStart();
        if (innerListener != null) {
            innerListener.onAdShow(this);
        }
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public List<KSAdInfoData> getKSAdInfoDatas() {
        return Collections.emptyList();
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }

    /**
     * Bid prices are dropped here, as are exposure failures above; the real SDK reports both to
     * its server.
     */
    @Override
    public void setBidEcpm(int ecpm) {
    }

    @Override
    public void setBidEcpm(long ecpm, long highestLossEcpm) {
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        AdNetwork.show(activity, "全屏视频广告 " + posId, fullScreenListener::onVideoPlayEnd, fullScreenListener::onPageDismiss);
        fullScreenListener.onVideoPlayStart();
    }

    @Override
    public void setAdInteractionListener(KsInterstitialAd.AdInteractionListener listener) {
        interstitialListener = listener;
    }

    @Override
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        AdNetwork.show(activity, "广告 " + posId, null, () -> {
            interstitialListener.onAdClosed();
            interstitialListener.onPageDismiss();
        });
        interstitialListener.onAdShow();
    }

    @Override
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        TextView view = new TextView(context);
        view.setText("开屏广告 " + posId + " · 点按跳过");
        view.setOnClickListener(v -> listener.onSkippedAd());
        // Show start is reported while the view is being built, before it is attached, and show
        // end never comes; the real splash reports both around its display.
        listener.onAdShowStart();
        return view;
    }

    @Override
    public int getType() {
        return 1;
    }
}
