/*
 * Base for a third-party payment request: stores the raw params, the pay data JSON and the
 * caller's pay-result callback. It also builds resultListener, which fans one result out to both
 * callback styles. Subclasses create a PaymentSession for an activity and may throw for invalid
 * params or an unsupported pay type.
 */
package app.wallet.pay.base.payment;

import android.app.Activity;
import android.content.Context;

import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;

import app.sdk.kit.core.util.common.InvalidParamsException;
import app.sdk.kit.core.util.common.UnsupportedPayTypeException;

import org.json.JSONObject;

/**
 * 三方支付请求：结果 0 成功 / 2 取消 / 其他失败 回给调用方
 */
public abstract class PaymentRequest {

    protected final String params;
    protected final JSONObject payData;
    protected final ICJPayBasisPaymentService.OnPayResultCallback onPayResultCallback;
    protected final PayResultListener resultListener;

    public PaymentRequest(Context context, String params, JSONObject payData,
                          ICJPayBasisPaymentService.OnPayResultCallback onPayResultCallback,
                          ICJPayBasisPaymentService.OnResultCallback resultCallback, int payType) {
        this.params = params;
        this.payData = payData;
        this.onPayResultCallback = onPayResultCallback;
        // Status 0 goes to onSuccess, 2 to onCancel, and any other value, such as 1, to onFailure,
        // each receiving the status code itself; the pay-result callback is called before the
        // result callback.
        this.resultListener = (orderStatus, resultStatus) -> {
            if (onPayResultCallback != null) {
                if (orderStatus == 0) {
                    onPayResultCallback.onSuccess(orderStatus);
                } else if (orderStatus == 2) {
                    onPayResultCallback.onCancel(orderStatus);
                } else {
                    onPayResultCallback.onFailure(orderStatus);
                }
            }
            if (resultCallback != null) {
                // The result JSON is {"code": orderStatus, "result_status": resultStatus};
                // org.json drops the result_status key when resultStatus is null.
                JSONObject result = new JSONObject();
                try {
                    result.put("code", orderStatus);
                    result.put("result_status", resultStatus);
                } catch (Exception ignored) {
                }
                resultCallback.onResult(result);
            }
        };
    }

    public abstract PaymentSession createSession(Activity activity, String params, PayResultListener listener)
            throws InvalidParamsException, UnsupportedPayTypeException;
}
