/* Stand-in for the GDT (Tencent) ad SDK, com.qq.e: native express ad loader. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.AdNetwork;

public class NativeExpressAD {
    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;
    private String token;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError adError);
    }

    /**
     * The size is ignored here; the real SDK lays out its ads to the given ADSize.
     */
    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** A server-bidding ad: loadAD requests it with this bidding token. */
    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener, String token) {
        this(context, size, posId, listener);
        this.token = token;
    }

    /** Loads one ad (the stand-in network fills one per request). */
    public void loadAD(int count) {
        AdNetwork.load("gdt", GDTAdSdk.appId, posId, token, e -> {
            if (e < 0) {
                listener.onNoAD(new AdError(e, "no ad"));
            } else {
                List<NativeExpressADView> ads = new ArrayList<>();
                ads.add(new NativeExpressADView(context, posId, e, listener));
                listener.onADLoaded(ads);
            }
        });
    }
}
