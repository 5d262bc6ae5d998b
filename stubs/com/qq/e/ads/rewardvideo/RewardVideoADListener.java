/* Stand-in for the GDT (Tencent) ad SDK, com.qq.e: reward video listener. */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface RewardVideoADListener {
    void onADClick();

    void onReward(Map<String, Object> map);

    void onADLoad();

    void onVideoComplete();

    void onADClose();

    void onError(AdError adError);

    void onADShow();

    void onVideoCached();

    void onADExpose();
}
