/*
 * Receives the WebViewInfo from a scheme launch; H5SchemeLauncher calls success for customized
 * info and failure otherwise.
 */
package web.bridge;

import app.timing.WebViewInfo;

public interface SchemeCallback {
    void onSchemeSuccess(WebViewInfo webViewInfo);

    void onSchemeFailure(WebViewInfo webViewInfo);
}
