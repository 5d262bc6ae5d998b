/*
 * Keeps one real-name password callback in a static field, so that one component can store it and
 * another fetch it later; setCallback replaces any earlier value and clearCallback drops the
 * reference.
 */
package pay.request.async;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNamePasswordCallback;

public class RealNameCallbackHolder {
    public static TTCJPayRealNamePasswordCallback callback = null;

    public static TTCJPayRealNamePasswordCallback getCallback() {
        return callback;
    }

    public static void setCallback(TTCJPayRealNamePasswordCallback callback) {
        RealNameCallbackHolder.callback = callback;
    }

    public static void clearCallback() {
        callback = null;
    }
}
