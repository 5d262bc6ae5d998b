/*
 * Tracks the active payment session in currentSession; AbstractPaymentSession.dispatchResult calls
 * onPaymentClosed when a session ends.
 */
package app.wallet.pay.base.payment;

/**
 * 管理当前支付会话
 */
public abstract class PaymentSessionManager {

    protected PaymentSession currentSession;

    public abstract void onPaymentClosed(PaymentSession payment);
}
