/*
 * Derives the cashier host and the WebView cookie for the base url, returning empty strings where
 * Android yields null or the cookie lookup throws.
 */
package pay.sdk.h5.core.base.util;

import android.net.Uri;
import android.webkit.CookieManager;

import app.ui.animation.CashierUrlProvider;

/**
 * 收银台接口域名及其 Cookie
 */
public class HostConfig {
    public static String getHost() {
        String host = Uri.parse(CashierUrlProvider.getBaseUrl()).getHost();
        return host != null ? host : "";
    }

    /** WebView 中收银台域名下的 Cookie */
    public static String getCookie() {
        try {
            String cookie = CookieManager.getInstance().getCookie(CashierUrlProvider.getBaseUrl());
            return cookie != null ? cookie : "";
        } catch (Exception e) {
            return "";
        }
    }
}
