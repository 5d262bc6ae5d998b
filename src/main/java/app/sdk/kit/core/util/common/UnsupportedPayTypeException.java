package app.sdk.kit.core.util.common;

/**
 * 不支持的支付方式
 */
public class UnsupportedPayTypeException extends Exception {
}
