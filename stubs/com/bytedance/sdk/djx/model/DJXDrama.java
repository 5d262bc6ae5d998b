// Stand-in for the short-drama content SDK's drama model (com.bytedance.sdk.djx): one drama of the
// catalogue in stubs/data/djx/dramas.json, with this user's state (last episode, favourite) filled in.
package com.bytedance.sdk.djx.model;

public class DJXDrama {
    public long id;
    /** The episode to start at (1-based): the last one watched, else 1. */
    public int index = 1;
    public int total;
    /** 0 = finished, 1 = still being released. */
    public int status;
    public String title;
    public String desc;
    public String type;
    public String coverImage;
    public int favoriteCount;
    public long favoriteTime;
    public boolean isFavor;

    public DJXDrama copy() {
        DJXDrama d = new DJXDrama();
        d.id = id; d.index = index; d.total = total; d.status = status; d.title = title; d.desc = desc;
        d.type = type; d.coverImage = coverImage; d.favoriteCount = favoriteCount;
        d.favoriteTime = favoriteTime; d.isFavor = isFavor;
        return d;
    }

    @Override
    public String toString() {
        return "DJXDrama{id=" + id + ", title=" + title + ", index=" + index + "/" + total + ", isFavor=" + isFavor + "}";
    }
}
