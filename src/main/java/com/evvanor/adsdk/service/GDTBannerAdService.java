/*
 * Loads and shows a platform-1 banner. A fully built instance creates the view directly or after a
 * bidding token arrives, and its listener reports the ECPM through AdPriceReporter and counts down
 * the latch when the load ends. showAd takes whatever view is stored in the banner cache slot and
 * places it in the given container. The ad listener stays bound to the instance that created the
 * view.
 */
package com.evvanor.adsdk.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvanor.adsdk.dto.AdCacheObject;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import adutil.AdType;
import adutil.AdExposureReporter;
import adutil.AdPriceReporter;
import adutil.TokenCallback;
import adutil.BiddingTokenFetcher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class GDTBannerAdService extends BaseAdService implements IGetAdService {
    private static final int adPlatform = 1;//广点通渠道ID
    private static final int adType = AdType.BANNERAD.code;//广告位类型。
    /**
     * Static, so every banner instance shares it: the last constructor or showAd call to set it
     * receives exposure and close events, even for a view fetched by another instance.
     */
    private static EAADListener mEAADListener;
    public UnifiedBannerView mBannerView;//腾讯API定义banner类的对象。
    public GDTBannerAdService(String selfAdvertPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup, CountDownLatch countDownLatch,EAADListener eaadListener) {
        super(selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch);
        mEAADListener = eaadListener;
    }

    public GDTBannerAdService() {
    }



    /**
     * Bound when the view is built, so callbacks use the fetching instance's mPosId, mPrice, latch
     * and view.
     */
    private UnifiedBannerADListener mUnifiedBannerADListener = new UnifiedBannerADListener() {
        @Override
        public void onNoAD(AdError adError) {
            // Counted down on no-ad as well as on receipt, so a thread waiting on the latch is released.
            mCountDownLatch.countDown();
            AdLogUtil.logAdEvent(new StringBuilder("GDTBanner:onNoAD ").append(adError.getErrorMsg()), mPosId, "ADTAG");
        }


        @Override
        public void onADReceive() {
            //将本次ECPM交给竞价价格上报处理
            AdPriceReporter.report(mBannerView.getECPM(), mPrice, adPlatform, adType, mBannerView, String.valueOf(mPosId), mIsBiding);
            // The price report runs before the countdown, so a thread waiting on the latch resumes
            // only after that call has returned.
            mCountDownLatch.countDown();
            AdLogUtil.logAdEvent(new StringBuilder("GDTBanner:onADReceive:").append("CPM:").append(mBannerView.getECPM()).append(":"), mPosId, "ADTAG");
        }

        @Override
        public void onADExposure() {
            // The listener's onAdLoaded fires on exposure, not when the ad is received.
            if (mEAADListener != null) {
                mEAADListener.onAdLoaded();
            }
            AdLogUtil.logAdEvent(new StringBuilder("GDTBanner:onADExposure"), mPosId, "ADTAG");
        }



        @Override
        public void onADClosed() {
            if (mBannerView != null) {
                mBannerView.destroy();
            }
            if (mEAADListener != null) {
                mEAADListener.showEnd();
            }
            AdLogUtil.logAdEvent(new StringBuilder("GDTBanner:onADClosed"), mPosId, "ADTAG");
        }

        @Override
        public void onADLeftApplication() {
            AdLogUtil.logAdEvent(new StringBuilder("GDTBanner:onADLeftApplication"), mPosId, "ADTAG");
        }

        @Override
        public void onADClicked() {

        }
    };
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Screen width at a 6.4:1 ratio: a 1080-pixel width gives 1080 / 6.4 = 168.75, rounded to
        // 169. mContext must be an Activity or the cast throws.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    public static LoadAdParams getLoadAdParams(String strContainer) {
        Map<String , String> devExtra = new HashMap<String , String>();
        // Only custom_key varies and carries the given container name; the other two entries are
        // fixed literals.
        devExtra.put("custom_key" , strContainer);
        devExtra.put("staIn" , "com.qq.e.demo");
        devExtra.put("thrmei" , "29232329");

        LoadAdParams params= new LoadAdParams();
        params.setDevExtra(devExtra);
        return params;
     }
    @Override
    public void fetchAd() {
        // Once a view exists, a further fetchAd does nothing and does not count down the latch
        // again.
        if (mBannerView == null) {
            // Any isBiding other than 0 takes the token path.
            if (mIsBiding == 0) {
                mBannerView = new UnifiedBannerView((Activity) mContext, String.valueOf(mPosId), mUnifiedBannerADListener);
                mBannerView.loadAD();
            } else {
                new BiddingTokenFetcher().fetchToken(String.valueOf(mPosId), mContext, new TokenCallback() {
                    @Override
                    public void onSuccess(String token) {
                        // A null or empty token leaves mBannerView null and fires no listener, so
                        // the latch is counted down here.
                        if (!TextUtils.isEmpty(token)) {
                            mBannerView = new UnifiedBannerView((Activity) mContext, String.valueOf(mPosId), mUnifiedBannerADListener, null, token);
                            mBannerView.setLoadAdParams(getLoadAdParams("banner"));
                             //设置轮播时间
                            mBannerView.setRefresh(0);
                            mBannerView.loadAD();
                        } else {
                            mCountDownLatch.countDown();
                        }
                    }
                });
            }

        }

    }
    @Override
        public void reportAdExposureFailed(Object adObject, int isBiding, int winPrice, int reason, String selfposId) {
        reportGDTAdExposureFailed((IBidding) adObject, isBiding, adPlatform, winPrice, reason, selfposId);
    }
    @Override
    public void showAd(Context context, ViewGroup viewGroup, EAADListener eaadListener) {
        // Context and listener are replaced even when the slot is empty or the container is null,
        // cases in which nothing is shown or reported.
        AdCacheObject adCacheObject = AdServiceFactory.getAdCache(adType);
        mContext = context;
        mEAADListener = eaadListener;
        if (adCacheObject != null) {
            UnifiedBannerView bannerView = (UnifiedBannerView) adCacheObject.getAdObject();
            if( viewGroup != null) {
                // Clearing first leaves this banner as the container's only child.
                viewGroup.removeAllViews();
                //将广告View添加到父控件中
                viewGroup.addView(bannerView, getUnifiedBannerLayoutParams());
                AdExposureReporter.report(bannerView, adCacheObject, adType);
            }
        }
    }
}
