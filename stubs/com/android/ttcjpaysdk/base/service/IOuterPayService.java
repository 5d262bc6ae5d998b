/* Stand-in for the cashier SDK's outer-pay service interface (com.android.ttcjpaysdk.base.service):
 * the loading, error dialog and finish callbacks of the outer (third app / browser) pay flow. Only an
 * implementation registered with CJPayServiceManager provides it. */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

public interface IOuterPayService {
    void startLoading(Activity activity);

    void hideLoading(Activity activity, boolean success, Object extra, boolean animate);

    void showSingleBtnErrorDialog(Activity activity, int bizType, String msg);

    void onFinishCallback(Activity activity, int bizType, String code, String msg);
}
