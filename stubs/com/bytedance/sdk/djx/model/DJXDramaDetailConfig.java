// Stand-in for the short-drama content SDK's detail-view configuration (com.bytedance.sdk.djx): the
// free episodes, the unlock listener, the listeners and what the detail widget hides.
package com.bytedance.sdk.djx.model;

import android.view.View;

import com.bytedance.sdk.djx.IDJXReportDelegate;
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;

public class DJXDramaDetailConfig {
    public final DJXDramaUnlockAdMode mAdMode;
    /** Episodes 1..mFreeSet are free; later ones are locked until unlocked. */
    public final int mFreeSet;
    public final IDJXDramaUnlockListener mUnlockListener;
    public boolean mInfiniteScroll = true;
    public IDJXDramaListener mListener;
    public IDJXAdListener mAdListener;
    public IDJXReportDelegate mReportDelegate;
    public IDJXDramaAdCustomProvider mAdCustomProvider;
    public boolean mHideLike, mHideFavor, mHideRewardDialog, mHideBack, mHideTopInfo, mHideBottomInfo, mHideMore;
    /** Kept only: the plain view has no cellular warning and no script / ICP tips. */
    public boolean mHideCellularToast;
    public int mScriptTipsTopMargin, mIcpTipsBottomMargin;
    public View.OnClickListener mBackListener;
    /** Padding in dp around the detail view; negative = none. */
    public int mTopOffset = -1, mBottomOffset = -1;

    private DJXDramaDetailConfig(DJXDramaUnlockAdMode adMode, int freeSet, IDJXDramaUnlockListener unlockListener) {
        mAdMode = adMode;
        mFreeSet = freeSet;
        mUnlockListener = unlockListener;
    }

    public static DJXDramaDetailConfig obtain(DJXDramaUnlockAdMode adMode, int freeSet, IDJXDramaUnlockListener unlockListener) {
        return new DJXDramaDetailConfig(adMode, freeSet, unlockListener);
    }

    public DJXDramaDetailConfig infiniteScrollEnabled(boolean enabled) { mInfiniteScroll = enabled; return this; }

    public DJXDramaDetailConfig listener(IDJXDramaListener listener) { mListener = listener; return this; }

    public DJXDramaDetailConfig adListener(IDJXAdListener listener) { mAdListener = listener; return this; }

    public DJXDramaDetailConfig hideLikeButton(boolean hide) { mHideLike = hide; return this; }

    public DJXDramaDetailConfig hideFavorButton(boolean hide) { mHideFavor = hide; return this; }

    public DJXDramaDetailConfig hideRewardDialog(boolean hide) { mHideRewardDialog = hide; return this; }

    /** listener null: back finishes the activity. */
    public DJXDramaDetailConfig hideBack(boolean hide, View.OnClickListener listener) {
        mHideBack = hide;
        mBackListener = listener;
        return this;
    }

    public DJXDramaDetailConfig hideTopInfo(boolean hide) { mHideTopInfo = hide; return this; }

    public DJXDramaDetailConfig hideBottomInfo(boolean hide) { mHideBottomInfo = hide; return this; }

    public DJXDramaDetailConfig hideMore(boolean hide) { mHideMore = hide; return this; }

    public DJXDramaDetailConfig hideCellularToast(boolean hide) { mHideCellularToast = hide; return this; }

    public DJXDramaDetailConfig setScriptTipsTopMargin(int margin) { mScriptTipsTopMargin = margin; return this; }

    public DJXDramaDetailConfig setIcpTipsBottomMargin(int margin) { mIcpTipsBottomMargin = margin; return this; }

    public DJXDramaDetailConfig setTopOffset(int dp) { mTopOffset = dp; return this; }

    public DJXDramaDetailConfig setBottomOffset(int dp) { mBottomOffset = dp; return this; }

    public DJXDramaDetailConfig setCustomReport(IDJXReportDelegate delegate) { mReportDelegate = delegate; return this; }

    public DJXDramaDetailConfig adCustomProvider(IDJXDramaAdCustomProvider provider) { mAdCustomProvider = provider; return this; }
}
