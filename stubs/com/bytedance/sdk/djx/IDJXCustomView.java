// Stand-in for the short-drama content SDK's custom page view (com.bytedance.sdk.djx): a page the app
// supplies (a draw ad) that the detail widget shows between episodes until it is deleted.
package com.bytedance.sdk.djx;

import android.view.View;

public interface IDJXCustomView {

    interface IDJXNotifyListener {
        /** Removes the page; the widget moves on to the next episode. */
        void notifyDelete();
    }

    void createHolder(int position, int index);

    View bindHolder(int position, int index);

    void selectHolder(int position, int index);

    void notifyListener(IDJXNotifyListener listener);

    void onDestroy();
}
