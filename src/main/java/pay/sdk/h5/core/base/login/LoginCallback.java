package pay.sdk.h5.core.base.login;

/**
 * 免密登录回调（调用方不处理结果）
 */
public interface LoginCallback {
}
