package app.util

import android.content.Context
import pay.core.ActionInfo

/**
 * 收银台本地键值存储（SharedPreferences）
 */
object KeyValueStore {

    /** 保存键值；sync 为 true 时同步写入 */
    @JvmStatic
    fun save(key: String, value: String, sync: Boolean) {
        val prefs = ActionInfo.context?.getSharedPreferences("cj_pay_key_value", Context.MODE_PRIVATE) ?: return
        val editor = prefs.edit().putString(key, value)
        if (sync) editor.commit() else editor.apply()
    }
}
