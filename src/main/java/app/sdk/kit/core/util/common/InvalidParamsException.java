/*
 * Checked exception whose stringResId names the Android string shown to the user.
 */
package app.sdk.kit.core.util.common;

/**
 * 参数错误，附带提示文案的资源 id
 */
public class InvalidParamsException extends Exception {

    public final int stringResId;

    public InvalidParamsException(int stringResId) {
        this.stringResId = stringResId;
    }
}
