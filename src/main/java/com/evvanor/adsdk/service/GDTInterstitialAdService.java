/*
 * Loads and shows a platform-1 interstitial that serves either the interstitial or the full-screen
 * slot, depending on its type code. fetchAd creates and loads the ad, directly or once a bidding
 * token arrives. The ad's load listener then reports the ECPM, counts down the latch, and later
 * clears the fetching instance's container on click or close. showAd, called by AdServiceFactory
 * on a bare instance, takes the ad from its type's cache slot, attaches this instance's media
 * listener, shows it and reports exposure.
 */
package com.evvanor.adsdk.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvanor.adsdk.dto.AdCacheObject;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import adutil.AdType;
import adutil.AdExposureReporter;
import adutil.AdPriceReporter;
import adutil.TokenCallback;
import adutil.BiddingTokenFetcher;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Both the interstitial and the full-screen keys build this class. adType is the type of the key
 * it was built for, so each reads the cache and reports under its own type.
 */
public class GDTInterstitialAdService extends BaseAdService  implements IGetAdService{
    /**
     * Static across both type codes, so a full-screen show also changes the listener used for
     * interstitial close events, and the reverse.
     */
    private static EAADListener mEAADListener;
    private static final int adPlatform = 1;//广点通渠道ID
    private final int adType;//广告位类型。
    public GDTInterstitialAdService(String selfAdvertPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup, CountDownLatch countDownLatch,EAADListener eaadListener,int adType) {
        super(selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch);
        mEAADListener=eaadListener;
        this.adType=adType;
    }

    public GDTInterstitialAdService(int adType) {
        this.adType=adType;
    }



    /**
     * The ad from this instance's latest fetchAd; a later fetchAd replaces it.
     */
    private UnifiedInterstitialAD  iad;

    @Override
    public void fetchAd() {
        // Each call creates and loads a new ad; any isBiding other than 0 waits for a token first.
        if (mIsBiding == 0) {
            iad = new UnifiedInterstitialAD((Activity) mContext, String.valueOf(mPosId), mUnifiedInterstitialADListener);
            iad.loadAD();
        } else {
            new BiddingTokenFetcher().fetchToken(String.valueOf(mPosId), mContext, new TokenCallback() {
                @Override
                public void onSuccess(String token) {
                    // The token is passed on as received, and the field is set only when this
                    // callback runs, so iad stays null until then.
                    iad = new UnifiedInterstitialAD((Activity) mContext, String.valueOf(mPosId), mUnifiedInterstitialADListener,null ,token);
                    iad.loadAD();
                }
            });
        }
    }
    @Override
    public void reportAdExposureFailed(Object adObject, int isBiding, int winPrice, int reason, String selfposId) {
        reportGDTAdExposureFailed((IBidding) adObject, isBiding, adPlatform, winPrice, reason, selfposId);
    }
    @Override
    public void showAd(Context context, ViewGroup viewGroup, EAADListener eaadListener) {
        // With an empty slot nothing happens, not even the listener update.
        AdCacheObject adCacheObject = AdServiceFactory.getAdCache(adType);
        if (adCacheObject != null) {
            mEAADListener=eaadListener;
            // This local shadows the field. The cached ad keeps the load listener of the instance
            // that fetched it, which tells the listener set here through the static field.
            UnifiedInterstitialAD iad = (UnifiedInterstitialAD) adCacheObject.getAdObject();
            // The media listener belongs to this instance, so its logs carry this mPosId, which is
            // 0 for instances from getSimpleAdService.
            iad.setMediaListener(mUnifiedInterstitialMediaListener);
            iad.show();
            // Exposure is reported right after show() returns, under this instance's type code.
            AdExposureReporter.report(iad, adCacheObject, adType);
        }
    }

    private ADRewardListener mADRewardListener = new ADRewardListener() {
        @Override
        public void onReward(Map<String, Object> map) {

        }
    };
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    private UnifiedInterstitialADListener mUnifiedInterstitialADListener=new UnifiedInterstitialADListener() {
        @Override
            public void onADReceive() {
            // Counted down on receipt as well as on no-ad, so each load outcome releases the latch
            // once.
            // The ECPM comes from the field iad, the ad created by this instance's own fetchAd.
            AdPriceReporter.report(iad.getECPM(), mPrice, adPlatform, adType, iad, String.valueOf(mPosId), mIsBiding);
            mCountDownLatch.countDown();
            AdLogUtil.logAdEvent(new StringBuilder("GDT插屏onADReceive"), mPosId, "ADTAG");
         }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
            // No price is reported on this path, but the latch is still released.
            mCountDownLatch.countDown();
            AdLogUtil.logAdEvent(new StringBuilder("GDT插屏onNoAD ").append(adError.getErrorMsg()), mPosId, "ADTAG");
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
            // mViewGroup is the fetching instance's container from its constructor and must be
            // non-null here and on close.
            mViewGroup.removeAllViews();
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
            AdLogUtil.logAdEvent(new StringBuilder("GDT插屏onADClosed "), mPosId, "ADTAG");
            // The container is cleared before showEnd, so the listener finds it empty.
            mViewGroup.removeAllViews();
            if (mEAADListener != null) {
                mEAADListener.showEnd();
            }
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }
        };
        private UnifiedInterstitialMediaListener mUnifiedInterstitialMediaListener = new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {
            // Media events are only logged; none reaches the EAADListener.
            AdLogUtil.logAdEvent(new StringBuilder("GDT插屏onVideoInit 启动预加载 "), mPosId, "ADTAG");
            }

            @Override
            public void onVideoLoading() {
            AdLogUtil.logAdEvent(new StringBuilder("GDT插屏 onVideoLoading "), mPosId, "ADTAG");
            }

            @Override
            public void onVideoReady(long duration) {
            AdLogUtil.logAdEvent(new StringBuilder("GDT插屏 onVideoReady "), mPosId, "ADTAG");
            }

            @Override
            public void onVideoStart() {
            AdLogUtil.logAdEvent(new StringBuilder("GDT插屏 onVideoStart "), mPosId, "ADTAG");
            }

            @Override
            public void onVideoPause() {
            AdLogUtil.logAdEvent(new StringBuilder("GDT插屏 onVideoPause "), mPosId, "ADTAG");
            }

            @Override
            public void onVideoComplete() {
            AdLogUtil.logAdEvent(new StringBuilder("GDT插屏 onVideoComplete "), mPosId, "ADTAG");
            }

            @Override
            public void onVideoError(AdError adError) {

            }

            @Override
            public void onVideoPageOpen() {

            }

            @Override
            public void onVideoPageClose() {

            }
        };
    }
