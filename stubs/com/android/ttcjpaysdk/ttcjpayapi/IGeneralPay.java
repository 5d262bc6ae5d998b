/* Stand-in for the cashier client SDK's general pay interface (com.android.ttcjpaysdk.ttcjpayapi):
 * the host's pay entry for a schema (service 98 Lynx, 99 otherwise); the result comes back as a code
 * and a JSON text. The host info argument is passed through as given. */
package com.android.ttcjpaysdk.ttcjpayapi;

import android.content.Context;

public interface IGeneralPay {
    void pay(Context context, String sdkInfo, int service, String subWay, String referer, String ext,
            String from, Object hostInfo, IGeneralPayCallback callback);

    interface IGeneralPayCallback {
        void onResult(int code, String result);
    }
}
