/* Stand-in for the GDT (Tencent) ad SDK, com.qq.e: a banner: a plain text view; tapping it closes it. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.TextView;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.AdNetwork;

public class UnifiedBannerView extends TextView implements IBidding {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int ecpm = -1;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setText("广告 " + posId + " · 点按关闭");
        setOnClickListener(v -> {
            listener.onADClicked();
            listener.onADClosed();
        });
    }

    /**
     * The map and bidding token are dropped, so this loads exactly like the three-argument
     * constructor.
     */
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener, Map<String, String> unused, String token) {
        this(activity, posId, listener);
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    /**
     * The interval is ignored and the banner never reloads itself; the real banner refreshes on
     * this period.
     */
    public void setRefresh(int seconds) {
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

    public void destroy() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure();
    }

    @Override
    public void notifyLoss(int price, int reason) {
        AdNetwork.lossNotice("gdt", posId, price, reason);
    }
}
