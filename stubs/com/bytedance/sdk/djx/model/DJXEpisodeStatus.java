// Stand-in for the short-drama content SDK's episode status (com.bytedance.sdk.djx): whether an
// episode (1-based index) is still locked.
package com.bytedance.sdk.djx.model;

public class DJXEpisodeStatus {
    private final int index;
    private final boolean locked;

    public DJXEpisodeStatus(int index, boolean locked) {
        this.index = index;
        this.locked = locked;
    }

    public int getIndex() { return index; }

    public boolean isLocked() { return locked; }

    @Override
    public String toString() { return "DJXEpisodeStatus{index=" + index + ", locked=" + locked + "}"; }
}
