/*
 * Loads and shows GDT rewarded video ads. fetchAd builds or reuses a RewardVideoAD bound to
 * mRewardVideoADListener and starts a load. The load counts as finished when the video is cached,
 * which reports the eCPM and releases the constructor's CountDownLatch, or when an error arrives,
 * which only releases the latch. showAd plays the ad found in AdServiceFactory's cache for this
 * type and reports exposure. The static mEAADListener receives the reward, show and close events.
 */
package com.evvanor.adsdk.service;

import android.content.Context;
import android.view.ViewGroup;

import com.evvanor.adsdk.dto.AdCacheObject;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import adutil.AdExposureReporter;
import adutil.AdPriceReporter;
import adutil.AdType;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class GDTRewardAdService extends BaseAdService implements IGetAdService {
    private static EAADListener mEAADListener;
    private static final int adPlatform=1;
    private static final int adType= AdType.REWARDVIDEOAD.code;
    public boolean mIsLoadSuccess;
    private RewardVideoAD mRewardVideoAD;
    public GDTRewardAdService() {
    }

    public GDTRewardAdService(String selfPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup, CountDownLatch countDownLatch, EAADListener eaadListener) {
        super(selfPosId, posId, price, isBiding, context, viewGroup, countDownLatch);
        this.mEAADListener = eaadListener;
    }

    @Override
    public void fetchAd() {
        // On a second call the same RewardVideoAD is returned and loaded again, because
        // getRewardVideoAD reuses mRewardVideoAD once it is set.
        mRewardVideoAD = getRewardVideoAD(mPosId);
        this.mIsLoadSuccess = false;
        mRewardVideoAD.loadAD();
    }

    public RewardVideoAD getRewardVideoAD(long adPlacement) {
		/*
		 * 创建激励视频广告实例，参数依次是：上下文Context，posId，广告事件监听类，是否需要 SSV验证
		 * 已有实例时直接返回该实例
		 */
        String posId=String.valueOf(adPlacement);
        // Returns the existing instance unchanged when there is one; a new instance is built only
        // on the first call, when the field is still null.
        RewardVideoAD rewardVideoAD = mRewardVideoAD;
        if (rewardVideoAD == null) {
            rewardVideoAD = new RewardVideoAD(mContext, posId, mRewardVideoADListener, true);
            rewardVideoAD.setNegativeFeedbackListener(new NegativeFeedbackListener() {

                @Override
                public void onComplainSuccess() {
                }
            });

            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setCustomData("APP's custom data").setUserId("APP's user id for server verify").build();
            rewardVideoAD.setServerSideVerificationOptions(options);

        }

        return rewardVideoAD;

    }
    @Override
    public void reportAdExposureFailed(Object adObject, int isBiding, int winPrice, int reason, String selfposId) {
        // adObject must implement IBidding, otherwise the cast throws ClassCastException; the GDT
        // platform code is added before delegating.
        reportGDTAdExposureFailed((IBidding) adObject, isBiding, adPlatform, winPrice, reason, selfposId);
    }
    private RewardVideoADListener mRewardVideoADListener = new RewardVideoADListener() {
        // 激励视频广告被点击
        @Override
        public void onADClick() {

        }

        // 激励视频发放奖励回调
        @Override
        public void onReward(Map<String, Object> info) {
            String msg="GDT激励视频 onReward:"+info.toString();
            if (mEAADListener != null)
            {
                // The reward is passed on through the listener's onError with code 2 and a "reward
                // complete" message, not through a separate reward callback.
                mEAADListener.onError(2,"激励完成");
            }
            // 发放奖励完成
        }

        // 激励视频广告加载完成
        @Override
        public void onADLoad() {

        }

        // 视频广告播放完成
        @Override
        public void onVideoComplete() {

        }


        // 激励视频广告被关闭
        @Override
        public void onADClose() {
            if (mEAADListener != null) {
                mEAADListener.showEnd();
            }
        }

        // 激励视频广告加载出错
        @Override
        public void onError(AdError adError) {
            String msg="adError:"+String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                    adError.getErrorCode(), adError.getErrorMsg());
            // On a load error the latch is released with no price report and no listener call.
            mCountDownLatch.countDown();
        }

        @Override
        public void onADShow() {
           String msg = "GDT激励视频  onADShow:"+mRewardVideoAD.getECPM();
            if (mEAADListener != null) {
                // A shown ad is forwarded to the listener as onAdLoaded.
                mEAADListener.onAdLoaded();
            }
        }

        // 激励视频缓存完成
        @Override
        public void onVideoCached() {
            // The price is reported from the cached video's eCPM at this point, not in onADLoad,
            // and the latch is released only after that report.
            AdPriceReporter.report(mRewardVideoAD.getECPM(),mPrice,adPlatform,adType,mRewardVideoAD,String.valueOf(mPosId),mIsBiding);
            mCountDownLatch.countDown();
        }


        @Override
        public void onADExpose() {

        }
    };
    @Override
    public void showAd(Context context, ViewGroup viewGroup,EAADListener eaadListener) {
        AdCacheObject adCacheObject = AdServiceFactory.getAdCache(adType);
        RewardVideoAD rewardVideoAD;
        if (adCacheObject != null) {
            rewardVideoAD=(RewardVideoAD) adCacheObject.getAdObject();
        }else{
            // With no cached ad the method returns before replacing mEAADListener.
            return;
        }
        // Because mEAADListener is static, this assignment also reaches the callback listener of
        // the instance that loaded the cached ad, even if showAd runs on a different service
        // object.
        mEAADListener = eaadListener;
        rewardVideoAD.showAD();
        // Exposure is reported right after showAD() is called, not in onADExpose.
        AdExposureReporter.report(rewardVideoAD,adCacheObject,adType);
    }

}
