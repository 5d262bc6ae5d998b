/* Stand-in for the cashier SDK's service result callback (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

public interface ICJPayServiceRetCallBack {
    void onResult(String result, byte[] bytes);
}
