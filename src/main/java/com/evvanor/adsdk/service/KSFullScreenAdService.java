/*
 * Loads and shows Ks full-screen video ads. fetchAd requests an ad for mPosId through the Ks SDK,
 * and mFullScreenVideoAdListener releases the constructor's CountDownLatch on both success and
 * error. On success it first reports the first ad's eCPM; on error it then tells mEAADListener the
 * load failed. showAd takes the ad cached under this type in AdServiceFactory, attaches
 * mFullScreenVideoAdInteractionListener, plays it full screen on the given Activity and reports
 * exposure. When the page is dismissed, that listener calls showEnd on the listener most recently
 * set on this instance.
 */
package com.evvanor.adsdk.service;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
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

public class KSFullScreenAdService extends BaseAdService implements IGetAdService {
    private EAADListener mEAADListener;
    private KsInterstitialAd mKsInterstitialAd;
    public KSFullScreenAdService() {
    }

    private static final String LOGTAG="KSFullScreenAdService";
    private static final int adPlatform=2;
    /**
     * Also the key under which showAd looks up the loaded ad in AdServiceFactory's cache.
     */
    private static final int adType= AdType.FULLSCREENAD.code;
    @Override
    public void fetchAd() {
        KsScene.Builder builder = new KsScene.Builder(mPosId);
        builder.setBackUrl("ksad://returnback");
        KsScene adLoaderKsScene = builder.build();
        // The result arrives on mFullScreenVideoAdListener.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(adLoaderKsScene,mFullScreenVideoAdListener);
    }

    public KSFullScreenAdService(String selfPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup, CountDownLatch countDownLatch,EAADListener eaadListener) {
        super(selfPosId, posId, price, isBiding, context, viewGroup, countDownLatch);
        this.mEAADListener = eaadListener;
    }

    @Override
    public void reportAdExposureFailed(Object adObject, int isBiding, int winPrice, int reason, String selfposId) {

    }
    private KsLoadManager.FullScreenVideoAdListener mFullScreenVideoAdListener = new KsLoadManager.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String msg) {

            // The latch is released before the failure is reported, so a waiter may resume before
            // the listener has been told.
            mCountDownLatch.countDown();
            if (mEAADListener!=null)
            {
                mEAADListener.onAdFailedToLoad();
            }
        }

        @Override
        public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> fullScreenAd) {
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> fullScreenAd) {

            // A null or empty list skips the price report, but the latch is still released below.
            if (fullScreenAd!=null&&fullScreenAd.size()>0)
            {
                // Only the first ad's eCPM is reported, and that single ad is passed along, not
                // the list.
                AdPriceReporter.report(fullScreenAd.get(0).getECPM(),mPrice,adPlatform,adType,fullScreenAd.get(0),String.valueOf(mPosId),mIsBiding);
            }
            mCountDownLatch.countDown();
        }
    };

    @Override
    public void showAd(Context context, final ViewGroup viewGroup,EAADListener eaadListener) {
        AdCacheObject adCacheObject=AdServiceFactory.getAdCache(adType);
        if (adCacheObject!=null){
            // The cached object must be a KsFullScreenVideoAd, otherwise the cast throws.
            KsFullScreenVideoAd fullScreenVideoAd=(KsFullScreenVideoAd)adCacheObject.getAdObject();
            this.mContext = context;
            this.mEAADListener = eaadListener;
            // The container is emptied because the video plays full screen on the Activity, not
            // inside viewGroup.
            viewGroup.removeAllViews();
            // showLandscape(false) keeps playback in portrait.
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(false).build();
            // Attached before playback starts, so onPageDismiss reaches the listener set just
            // above.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
            // context must be an Activity, otherwise the cast throws ClassCastException.
            fullScreenVideoAd.showFullScreenVideoAd((Activity) this.mContext, config);
            AdExposureReporter.report(fullScreenVideoAd,adCacheObject,adType);
        }
    }

    private KsFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener = new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdClicked() {
        }

        @Override
        public void onPageDismiss() {
            // The show end goes to the listener most recently set on this instance, by the
            // constructor or by showAd.
            if (mEAADListener != null)
            {
                mEAADListener.showEnd();
            }
        }

        @Override
        public void onVideoPlayError(int code, int extra) {
        }

        @Override
        public void onVideoPlayStart() {
        }

        @Override
        public void onSkippedVideo() {
        }

        @Override
        public void onVideoPlayEnd() {
        }
    };
}
