/*
 * Two URL helpers: one appends URL-encoded query parameters to a URL, and one tests whether a
 * URL's host is wx.tenpay.com.
 */
package pay.request.async

import android.net.Uri
import android.text.TextUtils
import java.net.URLEncoder

object UrlUtils {

    @JvmStatic
    fun appendQueryParams(url: String?, params: Map<String, String>): String {
        // A null or empty URL gives "". Example: "a?x=1" with {b: "c d"} gives "a?x=1&b=c+d", with
        // the trailing separator cut by the substring. Empty params return the URL unchanged.
        if (TextUtils.isEmpty(url)) return ""
        val sb = StringBuilder(url!!)
        if (!url.contains("?")) {
            sb.append("?")
        } else {
            sb.append("&")
        }
        try {
            for ((key, value) in params) {
                sb.append(key)
                sb.append("=")
                sb.append(URLEncoder.encode(value, "UTF-8"))
                sb.append("&")
            }
            return sb.substring(0, sb.length - 1)
        } catch (e: Exception) {
            return url
        }
    }

    @JvmStatic
    fun isWeChatPayUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val uri = Uri.parse(url)
        // Only an exact host match counts; subdomains or other hosts return false.
        return uri != null && uri.host == "wx.tenpay.com"
    }
}
