/*
 * Loads GDT splash ads without displaying them, then shows a cached one on request. fetchAd
 * creates a SplashAD, with a bidding token when mIsBiding is non-zero, and calls fetchAdOnly.
 * mGDTadListener reports the eCPM and releases the CountDownLatch in onADLoaded, and releases the
 * latch in onNoAD. showAd displays the ad cached for this type in a container, and onADDismissed
 * clears that container and tells the static mEAADListener that the show ended.
 */
package com.evvanor.adsdk.service;

import android.content.Context;
import android.view.ViewGroup;

import com.evvanor.adsdk.dto.AdCacheObject;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import adutil.AdExposureReporter;
import adutil.AdPriceReporter;
import adutil.AdType;
import adutil.TokenCallback;
import adutil.BiddingTokenFetcher;

import java.util.concurrent.CountDownLatch;

/**
 * GDT splash service
 */
public class GDTSplashADService extends BaseAdService implements IGetAdService {
    private static final int adPlatform=1;
    private static final int adType= AdType.SPLASHAD.code;
    private SplashAD splashAD;

    public GDTSplashADService() {
    }

    public GDTSplashADService(String selfPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup, CountDownLatch countDownLatch, EAADListener eaadListener) {
        super(selfPosId, posId, price, isBiding, context, viewGroup, countDownLatch);
        this.mEAADListener = eaadListener;
    }

    private static EAADListener mEAADListener;
    @Override
    public void fetchAd() {

        // A value of 0 loads directly; any other value first fetches a bidding token.
        if (mIsBiding==0)
        {
            splashAD = new SplashAD(mContext, String.valueOf(mPosId), mGDTadListener, 0);
            // fetchAdOnly loads without displaying; the ad appears only when showAd passes it a
            // container.
            splashAD.fetchAdOnly();
        }
        else{
            BiddingTokenFetcher loader = new BiddingTokenFetcher();
            loader.fetchToken(String.valueOf(mPosId), mContext, new TokenCallback() {
                @Override
                public void onSuccess(String token) {
                    // The token is passed to the SplashAD constructor as received from the
                    // fetcher.
                    splashAD = new SplashAD(mContext, String.valueOf(mPosId), mGDTadListener, 0,token);
                    splashAD.fetchAdOnly();
                }
            });
        }



    }
    @Override
    public void reportAdExposureFailed(Object adObject, int isBiding, int winPrice, int reason, String selfposId) {
        // adObject must implement IBidding, or the cast throws ClassCastException.
        reportGDTAdExposureFailed((IBidding) adObject, isBiding, adPlatform, winPrice, reason, selfposId);
    }
    @Override
    public void showAd(Context context, final ViewGroup viewGroup,EAADListener eaadListener) {
        ///拿到加载好的广告组件对象
        AdCacheObject adCacheObject=AdServiceFactory.getAdCache(adType);
        if (adCacheObject!=null)
        {
            SplashAD cachedSplashAD=(SplashAD)adCacheObject.getAdObject();
            mEAADListener = eaadListener;
            // The splash is shown first, and the container is then stored in mViewGroup, the field
            // that onADDismissed empties when the splash closes.
            cachedSplashAD.showAd(viewGroup);
            mViewGroup = viewGroup;
            AdExposureReporter.report(cachedSplashAD,adCacheObject,adType);
        }
    }
    private SplashADListener mGDTadListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            AdLogUtil.logAdEvent(new StringBuilder("onADDismissed 广告关闭 "), mPosId, "ADTAG");
            // Clears the container held in mViewGroup before the listener hears about the end of
            // the show.
            mViewGroup.removeAllViews();
            if (mEAADListener != null) {
                mEAADListener.showEnd();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // The latch is released before logging, so the waiter is freed even when there is no
            // ad.
            mCountDownLatch.countDown();
            AdLogUtil.logAdEvent(new StringBuilder("onNoAD没有广告 ").append(adError.getErrorMsg()), mPosId, "ADTAG");
        }

        @Override
        public void onADPresent() {
            AdLogUtil.logAdEvent(new StringBuilder("SplashADPresent展示"), mPosId, "ADTAG");
        }

        @Override
        public void onADClicked() {
            AdLogUtil.logAdEvent(new StringBuilder("SplashADClicked点击"), mPosId, "ADTAG");
        }

        @Override
        public void onADTick(long millisUntilFinished) {
        }

        @Override
        public void onADExposure() {
            AdLogUtil.logAdEvent(new StringBuilder("SplashADExposure曝光"), mPosId, "ADTAG");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            // The log carries the expiry timestamp, the eCPM level and value, and two extra-info
            // entries read from the same splashAD field that was assigned in fetchAd.
            AdLogUtil.logAdEvent(new StringBuilder("广告加载成功onADLoaded：SplashADFetch expireTimestamp: ").append
                    (expireTimestamp).append(", eCPMLevel = ").append(splashAD.getECPMLevel()).append(", ECPM: ").append(splashAD.getECPM()).append(", testExtraInfo:").append(splashAD.getExtraInfo().get("mp")).append(", request_id:").append(splashAD.getExtraInfo().get("request_id")), mPosId, "ADTAG");
            // The eCPM is reported against mPrice before the latch is released, so the price
            // report comes before the release.
            AdPriceReporter.report(splashAD.getECPM(),mPrice,adPlatform,adType,splashAD,String.valueOf(mPosId),mIsBiding);
            mCountDownLatch.countDown();
        }
    };
}
