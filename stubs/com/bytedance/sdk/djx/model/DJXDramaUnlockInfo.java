// Stand-in for the short-drama content SDK's unlock request (com.bytedance.sdk.djx): what the app
// confirms in UnlockCallback.onConfirm (which drama, how many episodes, by which method).
package com.bytedance.sdk.djx.model;

public class DJXDramaUnlockInfo {
    public final long dramaId;
    /** Number of episodes unlocked from the locked one on, when the reward is verified. */
    public final int lockSet;
    public final DJXDramaUnlockMethod method;
    /** true: the user declined; the flow ends without an ad. */
    public final boolean cancel;
    /** Handed back in the unlockFlowEnd map under "extra". */
    public final String extra;
    /** true: the detail view tells the user which episodes were unlocked. */
    public final boolean showTips;

    public DJXDramaUnlockInfo(long dramaId, int lockSet, DJXDramaUnlockMethod method, boolean cancel) {
        this(dramaId, lockSet, method, cancel, null, false);
    }

    public DJXDramaUnlockInfo(long dramaId, int lockSet, DJXDramaUnlockMethod method, boolean cancel,
                              String extra, boolean showTips) {
        this.dramaId = dramaId;
        this.lockSet = lockSet;
        this.method = method;
        this.cancel = cancel;
        this.extra = extra;
        this.showTips = showTips;
    }
}
