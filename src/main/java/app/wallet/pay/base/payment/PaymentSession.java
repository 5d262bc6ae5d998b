/*
 * One payment flow, which begins when start is called.
 */
package app.wallet.pay.base.payment;

/**
 * 一次支付会话
 */
public interface PaymentSession {
    void start();
}
