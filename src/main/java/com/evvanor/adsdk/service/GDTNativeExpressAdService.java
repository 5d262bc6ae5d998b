/*
 * Loads and shows GDT native express ads. fetchAd creates a NativeExpressAD, either directly or
 * after fetching a bidding token when mIsBiding is non-zero. mNativeExpressADListener handles the
 * result: a successful load reports the first ad's eCPM, and both a load and a no-ad result
 * release one count of the CountDownLatch passed to the constructor. showAd later takes the loaded
 * views from AdServiceFactory's cache for this ad type, renders the first one into the given
 * ViewGroup and reports exposure. mEAADListener is static, so the latest constructor or showAd
 * call sets the listener that close and failure callbacks reach, whichever instance receives them.
 */
package com.evvanor.adsdk.service;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evvanor.adsdk.dto.AdCacheObject;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import adutil.AdExposureReporter;
import adutil.AdPriceReporter;
import adutil.AdType;
import adutil.TokenCallback;
import adutil.BiddingTokenFetcher;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class GDTNativeExpressAdService extends BaseAdService implements IGetAdService {
    private static final int adPlatform=1;
    /**
     * Also the key that showAd uses to look up the loaded ad in AdServiceFactory's cache.
     */
    private static final int adType= AdType.NATIVEEXPRESSAD.code;
    public boolean mIsLoadSuccess;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private static EAADListener  mEAADListener;

    public GDTNativeExpressAdService() {
    }

    public GDTNativeExpressAdService(String selfPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup, CountDownLatch countDownLatch, EAADListener eaadListener) {
        super(selfPosId, posId, price, isBiding, context, viewGroup, countDownLatch);
        this.mEAADListener = eaadListener;
    }
    /**
     * The ad fills the container's width, and its height follows the rendered content.
     */
    private ADSize getMyADSize(){
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }
    @Override
    public void fetchAd() {

        // A value of 0 requests the ad directly; any other value, for example 1, first fetches a
        // bidding token and loads only once the token arrives.
        if (mIsBiding==0)
        {
            nativeExpressAD = new NativeExpressAD(mContext, getMyADSize(), String.valueOf(mPosId), mNativeExpressADListener);
            // Requests one ad; the outcome arrives on mNativeExpressADListener, not as a return
            // value.
            nativeExpressAD.loadAD(1);
        }
        else{
            BiddingTokenFetcher loader = new BiddingTokenFetcher();
            loader.fetchToken(String.valueOf(mPosId), mContext, new TokenCallback() {
                @Override
                public void onSuccess(String token) {
                    // A null or empty token skips loading but still counts the latch down, so
                    // whoever waits on it gets this source's answer.
                    if (!TextUtils.isEmpty(token))
                    {
                        // This token-carrying constructor ties the request to the bidding token
                        // that was just fetched.
                        nativeExpressAD = new NativeExpressAD(mContext, getMyADSize(), String.valueOf(mPosId), mNativeExpressADListener, token);
                        nativeExpressAD.loadAD(1);
                    }
                    else{
                        mCountDownLatch.countDown();
                    }
                }
            });
        }
    }
    @Override
    public void reportAdExposureFailed(Object adObject, int isBiding, int winPrice, int reason, String selfposId) {

    }
    private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {

            // An empty list skips the price report and the log but still reaches countDown, so the
            // latch is released either way.
            if (adList.size()>0)
            {
                // Only the first view's eCPM is compared against mPrice, but the whole list is
                // handed over together with the platform and type codes.
                AdPriceReporter.report(adList.get(0).getECPM(),mPrice, adPlatform, adType,adList,String.valueOf(mPosId),mIsBiding);
                AdLogUtil.logAdEvent(new StringBuilder("GDT原生 GDTNativeExpressAd onADLoaded"), mPosId, "ADTAG");
            }
            mCountDownLatch.countDown();
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {

        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {

        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {

        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            // A null listener means the close passes silently.
            if (mEAADListener != null)
            {
                mEAADListener.showEnd();
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {

        }

        @Override
        public void onNoAD(AdError adError) {
          String msg = "GDTNativeExpressAdService onNoAD:"+adError.getErrorCode()+adError.getErrorMsg();
            if (mEAADListener != null) {
                // The listener is told first, then the latch is released below, the same as after
                // a successful load.
                mEAADListener.onAdFailedToLoad();
            }
            mCountDownLatch.countDown();
        }
    };

    @Override
    public void showAd(Context context, final ViewGroup viewGroup, EAADListener eaadListener) {
        ///拿到加载好的广告组件对象
        AdCacheObject adCacheObject=AdServiceFactory.getAdCache(adType);
        // With nothing cached the method returns without rendering and leaves mEAADListener
        // unchanged.
        if (adCacheObject!=null)
        {
            // The cached object is cast to a List and its first element is taken, so it must be a
            // non-empty list of NativeExpressADView, such as the list delivered to onADLoaded.
            nativeExpressADView=(NativeExpressADView)((List)adCacheObject.getAdObject()).get(0);
            // Set before rendering, so a later onADClosed reaches the caller of this showAd.
            mEAADListener = eaadListener;
            // 2 为视频类型广告
            if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                // Only video-pattern ads get the media listener; other patterns render without it.
                nativeExpressADView.setMediaListener(mediaListener);
            }
            //调用render()渲染广告并显示
            nativeExpressADView.render();
            // The view is added right after render() is called, and exposure is reported without
            // waiting for onRenderSuccess or onADExposure.
            viewGroup.addView(nativeExpressADView);
            AdExposureReporter.report(nativeExpressADView,adCacheObject,adType);
        }

    }
    /**
     * Attached only to video ads in showAd; each of its callbacks has an empty body.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {

        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

        }
    };
}
