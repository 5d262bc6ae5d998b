/*
 * Builds and destroys a throwaway WebView once, only when the language is "en" and the API level
 * is at least N. The static flag prevents repeats and is set even when no context exists.
 */
package app.h5.cache;

import android.os.Build;
import android.webkit.WebView;

import pay.core.ActionInfo;

public class WebViewWarmer {

    public static boolean warmedUp = false;

    public static void warmUp() {
        if (!"en".equals(ActionInfo.language)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
        if (warmedUp) return;
        try {
            if (ActionInfo.context != null) {
                WebView webView = new WebView(ActionInfo.context);
                webView.destroy();
            }
            warmedUp = true;
        } catch (Exception e) {
            // ignore
        }
    }
}
