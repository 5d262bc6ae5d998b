/* Stand-in for the GDT (Tencent) ad SDK, com.qq.e: a native express ad: a plain text view; tapping it closes it. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.TextView;

public class NativeExpressADView extends TextView {
    private final String posId;
    private final int ecpm;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, int ecpm, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.ecpm = ecpm;
        this.listener = listener;
        setOnClickListener(v -> {
            listener.onADClicked(this);
            listener.onADClosed(this);
        });
    }

    public int getECPM() {
        return ecpm;
    }

    /** The ad's data; its pattern type 1 is a plain (not video) ad. */
    public NativeExpressADView getBoundData() {
        return this;
    }

    public int getAdPatternType() {
        return 1;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void render() {
        setText("广告 " + posId + " · 点按关闭");
        listener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure(this);
    }
}
