// Stand-in for the short-drama content SDK's report hook (com.bytedance.sdk.djx): called with the
// drama id when the user asks to report from the detail widget.
package com.bytedance.sdk.djx;

import android.content.Context;

public interface IDJXReportDelegate {
    void onEnter(Context context, long gid);
}
