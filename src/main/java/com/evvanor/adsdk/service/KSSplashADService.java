/*
 * Loads and shows KS ad SDK splash ads for the position id in the base service. fetchAd starts a
 * new thread that builds a scene from mPosId and requests a splash ad; any exception thrown there
 * is caught and discarded. The load callbacks count down the shared latch on error and on load,
 * log through AdLogUtil, forward errors to mEAADListener and report the loaded ad's eCPM to
 * AdPriceReporter. showAd takes the cached splash ad for this type from AdServiceFactory, fills
 * the caller's container with its view and reports exposure. The interaction listener then clears
 * that container and calls showEnd when the ad ends or is skipped, and forwards show errors
 * through onError.
 */
package com.evvanor.adsdk.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.evvanor.adsdk.dto.AdCacheObject;

import adutil.AdExposureReporter;
import adutil.AdPriceReporter;
import adutil.AdType;

import java.util.concurrent.CountDownLatch;

public class KSSplashADService extends BaseAdService implements IGetAdService  {

    private static final int adPlatform = 2;
    private static final int adType = AdType.SPLASHAD.code;
    private String mBidResponseV1;
    private EAADListener mEAADListener;
    public KSSplashADService(){}
    public KSSplashADService(String selfPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup, CountDownLatch countDownLatch, EAADListener listener) {
        super(selfPosId, posId, price, isBiding, context, viewGroup, countDownLatch);
        mEAADListener = listener;
    }

    @Override
    public void showAd(Context context, ViewGroup viewGroup, EAADListener listener) {
        // With no cached splash ad, the container, context and listener are all left unchanged.
        AdCacheObject adCache = AdServiceFactory.getAdCache(adType);
        if (adCache != null) {
            mContext = context;
            mViewGroup = viewGroup;
            mEAADListener = listener;
            // Assumes the cache entry for the splash type holds a KsSplashScreenAd; another object
            // throws ClassCastException.
            KsSplashScreenAd ksSplashScreenAd = (KsSplashScreenAd) adCache.getAdObject();
            // The view is built with the context just stored and with mInteractionListener, whose
            // callbacks use the mViewGroup and mEAADListener set above.
            View splashView = ksSplashScreenAd.getView(mContext, mInteractionListener);
            // The container is cleared first so the splash view is its only child, sized to fill
            // it on both axes.
            viewGroup.removeAllViews();
            splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewGroup.addView(splashView);
            AdExposureReporter.report(ksSplashScreenAd, adCache, adType);
        }




    }

    @Override
    public void reportAdExposureFailed(Object adObject, int isBiding, int winPrice, int reason, String selfposId) {

    }

    @Override
    public void fetchAd() {
        // The load runs on a new thread rather than the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KsLoadManager loadManager = KsAdSDK.getLoadManager();
                    KsScene.Builder builder = new KsScene.Builder(mPosId);
                    builder.setBackUrl("ksad://returnback");
                    KsScene scene = builder.build();
                    loadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            // The latch is counted down before the log call and before the
                            // listener gets onError, so a waiting thread may resume first.
                            mCountDownLatch.countDown();
                            // AdLogUtil appends mPosId to the message, e.g. an error "timeout" for
                            // position 42 gives "KSSplashADService:onError:timeout42".
                            AdLogUtil.logAdEvent(new StringBuilder("KSSplashADService:onError:").append(msg), mPosId, "ADTAG");
                            if (mEAADListener != null) {
                                mEAADListener.onError(code,msg);
                            }
                        }

                        @Override
                        public void onRequestResult(int adNumber) {
                            // Logs only and leaves the latch alone; the countdown waits for
                            // onError or onSplashScreenAdLoad.
                            AdLogUtil.logAdEvent(new StringBuilder("KSSplashADService:onRequestResult:").append("success"), mPosId, "ADTAG");
                        }

                        @Override
                        public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                            String msg = "KSSplashADService:ECPM:" + ksSplashScreenAd.getECPM() + ":MediaExtraInfo:"
                                    + ksSplashScreenAd.getMediaExtraInfo().toString() + mPosId;

                            // The single splash ad object is passed to the price report, and the
                            // latch is counted down after it.
                            AdPriceReporter.report(ksSplashScreenAd.getECPM(), mPrice, adPlatform, adType, ksSplashScreenAd, String.valueOf(mPosId), mIsBiding);
                            mCountDownLatch.countDown();


                        }
                    });
                } catch (Exception e) {

                }
            }
        }).start();
    }


    private final KsSplashScreenAd.SplashScreenAdInteractionListener mInteractionListener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
        @Override
        public void onAdClicked() {

        }

        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onDownloadTipsDialogCancel() {

        }

        @Override
        public void onAdShowStart() {

        }

        @Override
        public void onAdShowEnd() {
            // Guarded because the container may be null; ending and skipping both clear it before
            // telling the listener.
            if (mViewGroup != null) {
                mViewGroup.removeAllViews();
            }
            if (mEAADListener != null) {
                mEAADListener.showEnd();
            }
        }

        @Override
        public void onAdShowError(int code, String extra) {
            // Show errors go to the listener without clearing the container, unlike ending and
            // skipping.
            if (mEAADListener != null) {
                mEAADListener.onError(code,extra);
            }
        }

        @Override
        public void onSkippedAd() {
            if (mViewGroup != null) {
                mViewGroup.removeAllViews();
            }
            if (mEAADListener != null) {
                mEAADListener.showEnd();
            }
        }
    };
}
