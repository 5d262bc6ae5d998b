package app.wallet.pay.base.payment;

/**
 * 支付结果：orderStatus 0 成功，1 失败，2 取消；resultStatus 为三方 SDK 的原始状态码
 */
public interface PayResultListener {
    void onPayResult(int orderStatus, String resultStatus);
}
