/* Stand-in for the GDT (Tencent) ad SDK, com.qq.e: an interstitial, shown as a plain dialog. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.AdNetwork;

public class UnifiedInterstitialAD implements IBidding {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private int ecpm = -1;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener, Map<String, String> unused, String token) {
        // The map and bidding token are dropped, so this loads exactly like the three-argument
        // constructor.
        this(activity, posId, listener);
    }

    public void loadAD() {
        AdNetwork.load("gdt", GDTAdSdk.appId, posId, e -> {
            if (e < 0) {
                listener.onNoAD(new AdError(e, "no ad"));
            } else {
                ecpm = e;
                listener.onADReceive();
            }
        });
    }

    public int getECPM() {
        return ecpm;
    }

    /**
     * The listener is dropped, so no video callbacks come from this stub, unlike the real
     * interstitial.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void show() {
        AdNetwork.show(activity, "广告 " + posId, null, listener::onADClosed);
        listener.onADOpened();
        listener.onADExposure();
    }

    @Override
    public void notifyLoss(int price, int reason) {
        AdNetwork.lossNotice("gdt", posId, price, reason);
    }
}
