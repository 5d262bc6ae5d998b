/*
 * Stores strings in the private SharedPreferences file "cj_pay_key_value" reached through
 * ActionInfo.context; while that context is null, saves are dropped and reads return the default.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import pay.core.ActionInfo

/**
 * 收银台本地键值存储（SharedPreferences）
 */
object KeyValueStore {

    private fun prefs(): SharedPreferences? =
        ActionInfo.context?.getSharedPreferences("cj_pay_key_value", Context.MODE_PRIVATE)

    /** 保存键值；sync 为 true 时同步写入 */
    @JvmStatic
    fun save(key: String, value: String, sync: Boolean) {
        val editor = prefs()?.edit()?.putString(key, value) ?: return
        // commit writes to disk before returning, while apply updates memory at once and writes in
        // the background.
        if (sync) editor.commit() else editor.apply()
    }

    @JvmStatic
    fun getString(key: String, defValue: String): String = prefs()?.getString(key, defValue) ?: defValue
}
