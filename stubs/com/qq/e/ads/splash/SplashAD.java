/* Stand-in for the GDT (Tencent) ad SDK, com.qq.e: a splash ad: a plain text view in the container; tapping it skips it. */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.AdNetwork;

public class SplashAD implements IBidding {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private int ecpm = -1;

    /**
     * fetchDelay is ignored here; in the GDT SDK it limits how long the splash ad fetch may take.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay, String token) {
        this(context, posId, listener, fetchDelay);
        extraInfo.put("request_id", token);
    }

    public void fetchAdOnly() {
        AdNetwork.load("gdt", GDTAdSdk.appId, posId, e -> {
            if (e < 0) {
                listener.onNoAD(new AdError(e, "no ad"));
            } else {
                ecpm = e;
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }
        });
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Unlike the GDT splash, no countdown runs: onADTick and onADClicked are never called, and
     * only a tap dismisses it.
     */
    public void showAd(ViewGroup container) {
        TextView view = new TextView(context);
        view.setText("开屏广告 " + posId + " · 点按跳过");
        view.setOnClickListener(v -> listener.onADDismissed());
        container.addView(view);
        listener.onADPresent();
        listener.onADExposure();
    }

    @Override
    public void notifyLoss(int price, int reason) {
        AdNetwork.lossNotice("gdt", posId, price, reason);
    }
}
