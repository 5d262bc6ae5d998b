/* Stand-in for the cashier client SDK's pay result (com.android.ttcjpaysdk.ttcjpayapi): the result
 * code (0 paid through the cashier, 110 the cashier keeps running) and the cashier's call-back info. */
package com.android.ttcjpaysdk.ttcjpayapi;

import java.util.Map;

public class TTCJPayResult {
    private final int code;
    private final Map<String, String> callBackInfo;

    public TTCJPayResult(int code, Map<String, String> callBackInfo) {
        this.code = code;
        this.callBackInfo = callBackInfo;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getCallBackInfo() {
        return callBackInfo;
    }

    /** As Parcelable's: no special contents. */
    public int describeContents() {
        return 0;
    }
}
