/*
 * Wraps an Alipay order as a PaymentRequest. The constructor passes pay type 2 to the base class,
 * and createSession hands the stored params and the payData JSON text to the AlipayPaymentManager
 * singleton, which parses them into a PayOrder and builds the session.
 */
package app.alipay.pay;

import android.app.Activity;
import android.content.Context;

import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;

import app.sdk.kit.core.util.common.InvalidParamsException;
import app.sdk.kit.core.util.common.UnsupportedPayTypeException;
import app.wallet.pay.base.payment.PayResultListener;
import app.wallet.pay.base.payment.PaymentRequest;
import app.wallet.pay.base.payment.PaymentSession;

import org.json.JSONObject;

public class AlipayPayment extends PaymentRequest {
    public AlipayPayment(Context context, String params, JSONObject payData, ICJPayBasisPaymentService.OnPayResultCallback onPayResultCallback, ICJPayBasisPaymentService.OnResultCallback resultCallback) {
        // The trailing 2 is the same pay-type value that AlipayPaymentManager.createPayment
        // requires of the parsed order.
        super(context, params, payData, onPayResultCallback, resultCallback, 2);
    }

    @Override
    public PaymentSession createSession(Activity activity, String appId, PayResultListener listener) throws InvalidParamsException, UnsupportedPayTypeException {
        // Throws InvalidParamsException when payData parses to an empty order, and
        // UnsupportedPayTypeException when its pay type is not 2.
        return AlipayPaymentManager.getInstance().preparePayment(activity, params, payData.toString(), resultListener, onPayResultCallback);
    }

}
