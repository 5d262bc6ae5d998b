// Stand-in for the short-drama content SDK's detail-widget parameters (com.bytedance.sdk.djx): which
// drama and episode to open, where playback starts and where the user came from.
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public class DJXWidgetDramaDetailParams {

    public enum DJXDramaEnterFrom { DEFAULT, SKIT_MIXED }

    public final long mDramaId;
    public final int mIndex;
    public final DJXDramaDetailConfig mConfig;
    /** Position in ms the first episode starts at. */
    public int mCurrentDuration;
    public String mFromGid;
    public DJXDramaEnterFrom mFrom = DJXDramaEnterFrom.DEFAULT;

    private DJXWidgetDramaDetailParams(long dramaId, int index, DJXDramaDetailConfig config) {
        mDramaId = dramaId;
        mIndex = index;
        mConfig = config;
    }

    public static DJXWidgetDramaDetailParams obtain(long dramaId, int index, DJXDramaDetailConfig config) {
        return new DJXWidgetDramaDetailParams(dramaId, index, config);
    }

    public DJXWidgetDramaDetailParams currentDuration(int ms) { mCurrentDuration = ms; return this; }

    public DJXWidgetDramaDetailParams fromGid(String gid) { mFromGid = gid; return this; }

    public DJXWidgetDramaDetailParams from(DJXDramaEnterFrom from) { mFrom = from; return this; }
}
