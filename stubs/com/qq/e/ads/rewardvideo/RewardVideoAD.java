/* Stand-in for the GDT (Tencent) ad SDK, com.qq.e: a reward video, shown as a plain dialog; the reward comes only when the
 * user presses "看完了" (finished watching). */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.AdNetwork;

public class RewardVideoAD implements IBidding {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private int ecpm = -1;

    /**
     * volumeOn is ignored here; the real SDK uses it to start the video with or without sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener feedbackListener) {
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        AdNetwork.load("gdt", GDTAdSdk.appId, posId, e -> {
            if (e < 0) {
                listener.onError(new AdError(e, "no ad"));
            } else {
                ecpm = e;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public int getECPM() {
        return ecpm;
    }

    public void showAD() {
        AdNetwork.show(context, "激励视频广告 " + posId, () -> {
            listener.onVideoComplete();
            Map<String, Object> info = new HashMap<>();
            // The reward map holds only the user id from the server-side options, or null when
            // none were set; no server-side verification takes place here.
            info.put("userId", options == null ? null : options.userId);
            listener.onReward(info);
        }, listener::onADClose);
        listener.onADShow();
        listener.onADExpose();
    }

    @Override
    public void notifyLoss(int price, int reason) {
        AdNetwork.lossNotice("gdt", posId, price, reason);
    }
}
