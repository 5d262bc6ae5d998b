/*
 * Keeps one lazily created manager that turns order JSON into an Alipay payment session and tracks
 * it as currentSession. preparePayment parses and checks the order, then createPayment checks the
 * pay type and builds an AlipayResultHandler. onPaymentClosed clears currentSession when that
 * session ends. Each create call first clears currentSession, so a null result or a thrown
 * exception leaves no session tracked.
 */
package app.alipay.pay;

import android.app.Activity;

import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.alralin.empay.R;

import app.sdk.kit.core.util.common.InvalidParamsException;
import app.sdk.kit.core.util.common.UnsupportedPayTypeException;
import app.wallet.pay.base.payment.PayOrder;
import app.wallet.pay.base.payment.PayResultListener;
import app.wallet.pay.base.payment.PaymentSession;
import app.wallet.pay.base.payment.PaymentSessionManager;

public final class AlipayPaymentManager extends PaymentSessionManager {

    /**
     * Set on the first getInstance call and reused after that.
     */
    public static AlipayPaymentManager sInstance;


    public static AlipayPaymentManager getInstance() {
        if (sInstance == null) {
            sInstance = new AlipayPaymentManager();
        }
        return sInstance;
    }

    @Override
    public void onPaymentClosed(PaymentSession payment) {
        // The identity check means that closing an older, already replaced session does not drop
        // the newer one.
        if (payment == currentSession) {
            currentSession = null;
        }
    }


    public final PaymentSession createPayment(Activity activity, PayOrder order, PayResultListener callback, ICJPayBasisPaymentService.OnPayResultCallback onPayResultCallback) throws UnsupportedPayTypeException {
        currentSession = null;
        // A null order gives null rather than an exception.
        if (order == null) {
            return null;
        }
        if (order.payType != 2) {
            throw new UnsupportedPayTypeException();
        }

        // Without an activity no session is made, and null is returned even though the pay type
        // passed.
        if (activity != null) {
            currentSession = new AlipayResultHandler(activity, order, callback, getInstance(), onPayResultCallback);
        }
        return currentSession;
    }


    public PaymentSession preparePayment(Activity activity, String appId, String orderJson, PayResultListener callback, ICJPayBasisPaymentService.OnPayResultCallback onPayResultCallback) throws InvalidParamsException, UnsupportedPayTypeException {
        currentSession = null;
        PayOrder order = PayOrder.parse(orderJson);

        // An empty parsed order is rejected before the pay type is checked, with the empty-params
        // string resource as the message.
        if (order.isEmpty()) {
            throw new InvalidParamsException(R.string.cj_pay_params_empty);
        }

        return createPayment(activity, order, callback, onPayResultCallback);
    }
}
