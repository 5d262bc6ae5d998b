/*
 * Starts API calls ahead of time from page URLs and passes their results to later waiters.
 * dispatchUrlEvent splits a URL into path, host and query params and runs an ApiCallTask on a
 * shared cached thread pool. awaitResult builds a key from type, path and host, and if readyFlags
 * has that key it polls on the pool through AwaitResultTask until the flag is true, then returns
 * dataCache's entry. findPrefetchConfig picks the settings entry that matches a path and host.
 */
package pay.request.async

import android.net.Uri
import android.text.TextUtils
import app.settings.SettingsManager
import app.timing.RequestConfig
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ApiRequestManager {
    val executor: ExecutorService by lazy {
        Executors.newCachedThreadPool()
    }

    /**
     * Both maps are keyed by type + path + host joined with no separator, e.g. "a", "/b", "c"
     * gives "a/bc".
     */
    val dataCache = ConcurrentHashMap<String, JSONObject>()
    val readyFlags = ConcurrentHashMap<String, Boolean>()

    @JvmStatic
    fun dispatchUrlEvent(type: String, url: String) {
        // An empty URL is ignored, and any parse or submit exception is swallowed, so nothing is
        // dispatched.
        if (url.isEmpty()) return
        try {
            val params = HashMap<String, String?>()
            val uri = Uri.parse(url)
            val path = uri.path
            for (key in uri.getQueryParameterNames()) {
                // If a key repeats in the query, getQueryParameter keeps only its first value.
                params[key] = uri.getQueryParameter(key)
            }
            executor.execute(ApiCallTask(type, path, params, uri.host))
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun awaitResult(type: String, path: String, host: String, callback: ResultCallback) {
        val cacheKey = type + path + host
        // A key with no entry is reported at once as null on the caller's thread. A key whose
        // entry is present but false is waited on.
        if (!readyFlags.containsKey(cacheKey)) {
            callback.onResult(null)
            return
        }
        // The callback then runs on a pool thread, not the caller's.
        executor.execute(AwaitResultTask(cacheKey, callback))
    }

    @JvmStatic
    fun findPrefetchConfig(path: String?, host: String?): RequestConfig? {
        if (TextUtils.isEmpty(path)) return null
        val config = SettingsManager.getInstance().getSetting("webview_prefetch_config")
        if (!TextUtils.isEmpty(config)) {
            try {
                // The setting is expected to be a JSON object whose "prefetch_data" array holds
                // objects that RequestConfig.fromJson parses.
                val dataArray = JSONObject(config).optJSONArray("prefetch_data")
                if (dataArray != null) {
                    val configs = mutableListOf<RequestConfig>()
                    for (i in 0 until dataArray.length()) {
                        configs.add(RequestConfig.fromJson(dataArray.optJSONObject(i)))
                    }
                    // The first config whose path equals the path and whose hostList holds the
                    // exact host wins. No match, or any parse exception, gives null.
                    for (item in configs) {
                        if (TextUtils.equals(path, item.path)) {
                            for (selfHost in item.hostList) {
                                if (host == selfHost) {
                                    return item
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        return null
    }

    /**
     * Every value is flattened with optString, so nested objects become their JSON text. "method"
     * is written last and overrides any "method" key in the data.
     */
    fun toParamMap(method: String, dataJson: JSONObject): MutableMap<String, String> {
        val params = HashMap<String, String>()
        val keys = dataJson.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = dataJson.optString(key)
            params[key] = value
        }
        params["method"] = method
        return params
    }
}
