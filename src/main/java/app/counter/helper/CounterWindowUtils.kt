/*
 * Helpers for pad detection and for host callback maps.
 */
package app.counter.helper

import android.content.Context
import android.content.res.Configuration
import pay.core.util.CJPayJsonUtils

/**
 * 收银台窗口工具：平板判断与回传宿主的参数
 */
object CounterWindowUtils {

    /** 平板：最小宽度不小于 600dp（优先用新的 configuration） */
    @JvmStatic
    fun isPadMode(newConfig: Configuration?, context: Context?): Boolean {
        // The passed configuration wins over the context's, and with neither the answer is false;
        // for example, 600dp gives true and 599dp false.
        val config = newConfig ?: context?.resources?.configuration ?: return false
        return config.smallestScreenWidthDp >= 600
    }

    /** 对象按字段转成 JSON，再平铺为宿主回调信息的键值 */
    @JvmStatic
    fun toJson(obj: Any?): Map<String, String> {
        val json = CJPayJsonUtils.toJsonObject(obj) ?: return HashMap()
        val map = HashMap<String, String>()
        // Each top-level value is stored through toString, so a nested object becomes its JSON
        // text; a null conversion gives an empty map.
        json.keys().forEach { key -> map[key] = json.opt(key).toString() }
        return map
    }
}
