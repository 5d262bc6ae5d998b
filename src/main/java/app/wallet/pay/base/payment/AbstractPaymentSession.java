/*
 * Base for one payment session: holds the order, the caller's pay-result callback, a result
 * listener and the managing PaymentSessionManager. Subclasses supply handleResult and release.
 */
package app.wallet.pay.base.payment;

import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;

/**
 * 支付会话基类：结果经 dispatchResult 交给 handleResult，随后会话关闭
 */
public abstract class AbstractPaymentSession implements PaymentSession {

    protected final PayOrder order;
    protected final ICJPayBasisPaymentService.OnPayResultCallback payResultCallback;
    private final PayResultListener listener;
    private final PaymentSessionManager manager;

    public AbstractPaymentSession(PayOrder order, PayResultListener listener, PaymentSessionManager manager,
                                  ICJPayBasisPaymentService.OnPayResultCallback payResultCallback) {
        this.order = order;
        this.listener = listener;
        this.manager = manager;
        this.payResultCallback = payResultCallback;
    }

    public abstract void release();

    public abstract void handleResult(String result, PayResultListener listener);

    /**
     * Runs in a fixed order: handleResult with the stored listener, then release, then the manager
     * is told the session closed. With a null manager only the first two run, and if handleResult
     * throws, neither release nor the close notice happens.
     */
    public void dispatchResult(String result) {
        handleResult(result, listener);
        release();
        if (manager != null) {
            manager.onPaymentClosed(this);
        }
    }
}
