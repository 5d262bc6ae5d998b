/*
 * Runs a third-party pay request by building an AlipayPayment from the page's arguments and
 * starting the session it creates. The two known failure kinds become callbacks instead of thrown
 * errors.
 */
package app.alipay.pay;

import android.app.Activity;

import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.android.ttcjpaysdk.base.service.ICJPayThirdPartyPaymentService;

import app.sdk.kit.core.util.common.InvalidParamsException;
import app.sdk.kit.core.util.common.UnsupportedPayTypeException;
import app.wallet.pay.base.payment.PaymentSession;

import org.json.JSONObject;

/**
 * 三方支付服务：页面的 ttcjpay.pay 经支付宝渠道（AlipayPayment）支付
 */
public class AlipayPaymentService implements ICJPayThirdPartyPaymentService {
    @Override
    public void executePay(Activity activity, String appId, JSONObject payParams,
            ICJPayBasisPaymentService.OnPayResultCallback payResultCallback, ICJPayBasisPaymentService.OnResultCallback resultCallback) {
        try {
            // createSession may return null, and then nothing starts and no callback is made here.
            PaymentSession session = new AlipayPayment(activity, appId, payParams, payResultCallback, resultCallback)
                    .createSession(activity, appId, null);
            if (session != null) {
                session.start();
            }
        } catch (InvalidParamsException e) {
            // The exception carries a string resource id, so the shown text is resolved through
            // the activity.
            payResultCallback.onShowErrorInfo(activity, activity.getString(e.stringResId));
        } catch (UnsupportedPayTypeException e) {
            payResultCallback.onFailure(1);
        }
    }
}
