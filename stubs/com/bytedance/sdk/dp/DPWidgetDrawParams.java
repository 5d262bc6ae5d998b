// Stand-in for the draw-feed content SDK's draw-widget parameters (com.bytedance.sdk.dp).
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams {
    /** Kept only: the stand-in feed has no ads. */
    public int mAdOffset;
    /** Handed to the listener maps as "content_type". */
    public int mDrawContentType;
    public boolean mShowGuide;
    public boolean mHideClose;
    public View.OnClickListener mCloseListener;
    public IDPDrawListener mListener;

    public static DPWidgetDrawParams obtain() { return new DPWidgetDrawParams(); }

    public DPWidgetDrawParams adOffset(int offset) { mAdOffset = offset; return this; }

    public DPWidgetDrawParams drawContentType(int type) { mDrawContentType = type; return this; }

    public DPWidgetDrawParams showGuide(boolean show) { mShowGuide = show; return this; }

    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener listener) {
        mHideClose = hide;
        mCloseListener = listener;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) { mListener = listener; return this; }
}
