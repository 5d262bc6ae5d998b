/*
 * Reads experiment settings two ways. getSetting looks a key up in the JSON object held by
 * SettingsManager. prefetchSetting queries the experiment SDK through ExperimentGuard, which first
 * calls isAbProviderPresent before each SDK call.
 */
package galtanor.abtest

import pay.core.util.CJPayJsonUtils
import app.settings.SettingsManager
import com.android.ttcjpaysdk.base.json.CJPayObject
import com.bytedance.dataplatform.config.ExperimentEntityUtiilKt
import com.bytedance.dataplatform.config.Setting

object ExperimentReader {

    @JvmStatic
    fun prefetchSetting(key: String) {
        // The guard skips the call when the provider class is absent and swallows any Throwable,
        // so prefetching never throws and its result is discarded.
        ExperimentGuard.invokeSafely {
            ExperimentEntityUtiilKt.setting(
                key,
                Any::class.java,
                Any(),
                Setting.isSticky()
            )
        }
    }

    fun <T> getSetting(key: String, type: Class<T>, defaultValue: T): T {
        var result = defaultValue
        // An absent key, or a type other than these four, returns defaultValue unchanged. A
        // present but mismatched value uses the JSONObject opt* coercion, so "abc" read as Int
        // gives 0.
        if (SettingsManager.getInstance().abSettingsLibraJson.has(key)) {
            if (type == String::class.java) {
                result = SettingsManager.getInstance().abSettingsLibraJson.optString(key) as T
            } else if (type == Int::class.java) {
                result = SettingsManager.getInstance().abSettingsLibraJson.optInt(key) as T
            } else if (type == Boolean::class.java) {
                result = SettingsManager.getInstance().abSettingsLibraJson.optBoolean(key) as T
            } else if (type == CJPayObject::class.java) {
                result = CJPayJsonUtils.fromJsonObject(
                    SettingsManager.getInstance().abSettingsLibraJson.optJSONObject(key),
                    type) as T
            }
        }
        return result
    }

    fun isAbProviderPresent(): Boolean {
        return try {
            // The lookup is repeated on every call with no caching, and a missing class gives
            // false.
            Class.forName("com.bytedance.dataplatform.ABExtraProvider")
            true
        } catch (e: Exception) {
            false
        }
    }
}
