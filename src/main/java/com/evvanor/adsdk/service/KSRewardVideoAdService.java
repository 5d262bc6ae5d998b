/*
 * Loads and shows KS ad SDK reward video ads for the position id in the base service. fetchAd
 * requests ads with an empty reward extra-data map; when the result list arrives, the first ad's
 * eCPM is reported together with the whole list, and the shared latch is counted down whether or
 * not ads came back. showAd takes the cached list for the reward video type from AdServiceFactory,
 * replaces the listener with the caller's, then showRewardVideoAd wires SDK callbacks to that
 * listener before playing the first ad and reporting exposure. Callbacks reach mEAADListener only
 * when it is non-null: inner-ad show maps to onAdLoaded, page dismiss and skip-to-end map to
 * showEnd, and reward verification maps to onError with code 2.
 */
package com.evvanor.adsdk.service;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInnerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.evvanor.adsdk.dto.AdCacheObject;

import adutil.AdExposureReporter;
import adutil.AdPriceReporter;
import adutil.AdType;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class KSRewardVideoAdService extends BaseAdService implements IGetAdService {

    private static final int adPlatform = 2;
    private static final int adType = AdType.REWARDVIDEOAD.code;
    private EAADListener mEAADListener;

    public KSRewardVideoAdService(String selfPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup, CountDownLatch countDownLatch, EAADListener listener) {
        super(selfPosId, posId, price, isBiding, context, viewGroup, countDownLatch);
        mEAADListener = listener;
    }

    public KSRewardVideoAdService() {}

    @Override
    public void fetchAd() {
        // Empty map sent as reward callback extra data; nothing is put into it.
        final HashMap<String, String> map = new HashMap<>();

        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        KsScene.Builder builder = new KsScene.Builder(mPosId);
        builder.setBackUrl("ksad://returnback");
        KsScene scene = builder
                .screenOrientation(1)
                .rewardCallbackExtraData(map)
                .build();

        loadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                mCountDownLatch.countDown();

            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> adList) {
                // Here the whole list, not a single ad, is passed to the price report; the latch
                // is counted down even when the list is null or empty.
                if (adList != null && !adList.isEmpty())
                AdPriceReporter.report(adList.get(0).getECPM(), mPrice, adPlatform, adType, adList, String.valueOf(mPosId), mIsBiding);
                mCountDownLatch.countDown();
            }

            // No work here: pricing and the latch countdown happen in onRewardVideoResult only.
            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
            }


        });

    }

    /**
     * Reads mEAADListener at callback time, not when the listeners are attached, so the field set
     * in showAd is the one that receives events.
     */
    private void setRewardListener(@NonNull KsRewardVideoAd ksRewardVideoAd) {
        ksRewardVideoAd.setInnerAdInteractionListener(new KsInnerAd.KsInnerAdInteractionListener() {
            @Override
            public void onAdShow(KsInnerAd ad) {
                String msg = "KS激励视频内部广告曝光："+ad.getType();

                if (mEAADListener != null) {
                    mEAADListener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(KsInnerAd ad) {
                String msg = "KS激励视频内部广告点击："+ad.getType();

            }
        });

        ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onPageDismiss() {
                if (mEAADListener != null) {
                    // Dismissing the page ends the show for the listener, like skipping to the end
                    // below.
                    mEAADListener.showEnd();
                }

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoPlayError(int what, int extra) {

            }

            @Override
            public void onVideoPlayStart() {

            }
            @Override
            public void onVideoSkipToEnd(long playDuration) {
                if (mEAADListener != null) {
                    mEAADListener.showEnd();
                }
            }
            @Override
            public void onRewardVerify() {
                if (mEAADListener != null) {
                    // Reward completion is signalled through onError with code 2, so a listener
                    // has to tell it apart from real errors by that code.
                    mEAADListener.onError(2,"激励完成");
                }
            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {

            }

            @Override
            public void onExtraRewardVerify(int extraRewardType) {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    @Override
    public void reportAdExposureFailed(Object adObject, int isBiding, int winPrice, int reason, String selfposId) {

    }


    @Override
    public void showAd(Context context, ViewGroup viewGroup, EAADListener listener) {
        AdCacheObject adCache = AdServiceFactory.getAdCache(adType);
        if(adCache != null){
            // Assumes the cache entry for this type holds the ad list that fetchAd reported;
            // another type throws ClassCastException.
            List<KsRewardVideoAd> adList = (List<KsRewardVideoAd>)adCache.getAdObject();
            // An empty cached list shows nothing and reports no exposure.
            if(adList.size()>0){
                mContext = context;
                // Set before showing so the callbacks wired in setRewardListener reach this
                // caller's listener.
                mEAADListener = listener;
                showRewardVideoAd(adList);
                // Exposure is reported for the first ad only, the same one showRewardVideoAd
                // plays.
                AdExposureReporter.report(adList.get(0), adCache, adType);
            }
        }
    }


    /**
     * Plays only the first ad of the list; a null or empty list returns without attaching
     * listeners or showing anything.
     */
    public void showRewardVideoAd(@Nullable List<KsRewardVideoAd> adList) {
        if (adList == null || adList.isEmpty()) {
            return;
        }

        KsRewardVideoAd ksRewardVideoAd = adList.get(0);

        // Listeners are attached before the show call so no early callbacks are missed.
        setRewardListener(ksRewardVideoAd);


        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                .showLandscape(false)
                .build();

        // mContext must be an Activity, or this cast throws ClassCastException.
        ksRewardVideoAd.showRewardVideoAd((Activity) mContext, videoPlayConfig);


    }
}
