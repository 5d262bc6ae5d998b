// Stand-in for the short-drama content SDK's custom-ad provider (com.bytedance.sdk.djx): the detail
// widget shows the banner view under the episode and the draw-ad page between episodes at the
// given positions.
package com.bytedance.sdk.djx.interfaces.listener;

import android.view.View;

import com.bytedance.sdk.djx.IDJXCustomView;

import java.util.List;

public abstract class IDJXDramaAdCustomProvider {

    public abstract View getDetailAdBannerView();

    public abstract IDJXCustomView getDetailAdDrawView();

    /** Episode counts after which a draw-ad page comes (4 = between episodes 4 and 5). */
    public abstract List<Integer> getDetailDrawAdPositions();
}
