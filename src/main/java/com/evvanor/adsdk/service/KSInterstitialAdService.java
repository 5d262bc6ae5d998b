/*
 * Loads and shows KS ad SDK interstitial ads for one position id held by the base service. fetchAd
 * builds a scene from mPosId and hands it to the SDK load manager. The load listener reports the
 * first ad's eCPM with the configured price and bid flag to AdPriceReporter, then counts down the
 * shared latch so a waiting caller can go on. showAd does not use the loaded list directly: it
 * reads the object cached under the interstitial ad type from AdServiceFactory, attaches the
 * interaction listener, shows the ad muted on the Activity and reports exposure.
 */
package com.evvanor.adsdk.service;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.evvanor.adsdk.dto.AdCacheObject;

import adutil.AdExposureReporter;
import adutil.AdPriceReporter;
import adutil.AdType;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class KSInterstitialAdService extends BaseAdService implements IGetAdService  {

    /**
     * Platform code sent with every price report from this class.
     */
    private static final int adPlatform = 2;
    private static final int adType = AdType.INTERSTITIALAD.code;
    private EAADListener mEAADListener;
    private KsInterstitialAd mKsInterstitialAd;
    public KSInterstitialAdService(){}

    public KSInterstitialAdService(String selfPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup, CountDownLatch countDownLatch, EAADListener listener) {
        super(selfPosId, posId, price, isBiding, context, viewGroup, countDownLatch);
        mEAADListener = listener;
    }

    @Override
    public void fetchAd() {
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // The scene is keyed by mPosId, the position id handed to the base constructor.
        KsScene.Builder builder = new KsScene.Builder(mPosId);
        builder.setBackUrl("ksad://returnback");
        KsScene scene = builder.build();

        loadManager.loadInterstitialAd(scene, mInterstitialAdListener);
    }


    private KsLoadManager.InterstitialAdListener mInterstitialAdListener = new KsLoadManager.InterstitialAdListener() {
        @Override
        public void onError(int code, String msg) {
            // Failure counts down without a price report, so a thread awaiting the latch is not
            // left blocked when loading fails.
            mCountDownLatch.countDown();

        }

        @Override
        public void onRequestResult(int adNumber) {

        }

        @Override
        public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> adList) {
            // Only the first ad is priced; a null or empty list skips the report but still reaches
            // the countdown below.
            if(adList!=null && adList.size()>0){
                AdPriceReporter.report(adList.get(0).getECPM(), mPrice, adPlatform, adType, adList.get(0), String.valueOf(mPosId), mIsBiding);
            }
            // Counted down on both branches, so each load ends in exactly one countdown from this
            // listener.
            mCountDownLatch.countDown();

        }
    };

    @Override
    public void showAd(Context context, ViewGroup viewGroup, EAADListener listener) {
        // The ad comes from the factory cache keyed by ad type; with no cache entry nothing is
        // shown and no listener is called.
        AdCacheObject adCache = AdServiceFactory.getAdCache(adType);
        if (adCache != null) {
            // Assumes the cache entry for this type holds a KsInterstitialAd; any other object
            // throws ClassCastException.
            KsInterstitialAd ksInterstitialAd = (KsInterstitialAd) adCache.getAdObject();
            mContext = context;
            viewGroup.removeAllViews();
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                    .videoSoundEnable(false)
                    .build();

            ksInterstitialAd.setAdInteractionListener(mAdInteractionListener);
            // The context passed to showAd must be an Activity, or this cast throws.
            ksInterstitialAd.showInterstitialAd((Activity) mContext, videoPlayConfig);
            // Exposure is reported right after the show call, not from the onAdShow callback.
            AdExposureReporter.report(ksInterstitialAd, adCache, adType);
        }

    }

    @Override
    public void reportAdExposureFailed(Object adObject, int isBiding, int winPrice, int reason, String selfposId) {

    }

    private KsInterstitialAd.AdInteractionListener mAdInteractionListener = new KsInterstitialAd.AdInteractionListener() {
        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onPageDismiss() {

        }

        @Override
        public void onVideoPlayError(int what, int extra) {

        }

        @Override
        public void onSkippedAd() {

        }

        @Override
        public void onVideoPlayEnd() {

        }

        @Override
        public void onVideoPlayStart() {

        }

    };




}
