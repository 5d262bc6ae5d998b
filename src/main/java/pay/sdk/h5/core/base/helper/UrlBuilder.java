/*
 * Appends fullpage only to a non-empty url that has no fullpage parameter yet, so a value the
 * caller already set is kept unchanged.
 */
package pay.sdk.h5.core.base.helper;

import android.net.Uri;

import java.util.Collections;

import pay.request.async.UrlUtils;

/**
 * 弹层页面地址：带上 fullpage 参数，容器据此决定弹层高度
 */
public class UrlBuilder {
    public static String buildModalUrl(String url, int fullPage) {
        if (url == null || url.isEmpty() || Uri.parse(url).getQueryParameter("fullpage") != null) {
            return url;
        }
        return UrlUtils.appendQueryParams(url, Collections.singletonMap("fullpage", String.valueOf(fullPage)));
    }
}
