/*
 * Stores values as strings in one private SharedPreferences file, each beside a companion
 * "<key>_expiration" long holding an absolute wall-clock deadline in milliseconds. The typed put
 * and get methods, and the operator overloads picked by the type of the value or default, all run
 * through putWithExpiry and getString. Reads ignore the deadline, so callers check isExpired
 * before trusting a value.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.TimeUnit

object ExpiringPrefs {
    private fun getPrefs(context: Context): SharedPreferences = context.getSharedPreferences(
        "aikan_shared_preferences",
        Context.MODE_PRIVATE
    )

    fun putString(
        context: Context,
        key: String,
        value: String,
        duration: Long,
        timeUnit: TimeUnit
    ) {
        putWithExpiry(context, key, value, duration, timeUnit)
    }

    fun putInt(context: Context, key: String, value: Int, duration: Long, timeUnit: TimeUnit) {
        putWithExpiry(context, key, value.toString(), duration, timeUnit)
    }

    fun putBoolean(
        context: Context,
        key: String,
        value: Boolean,
        duration: Long,
        timeUnit: TimeUnit
    ) {
        putWithExpiry(context, key, value.toString(), duration, timeUnit)
    }

    /**
     * Value and deadline go through one editor so that apply writes them together; apply updates
     * the in-memory copy at once and the disk later.
     */
    private fun putWithExpiry(
        context: Context,
        key: String,
        value: String,
        duration: Long,
        timeUnit: TimeUnit
    ) {
        val preferences = getPrefs(context)
        val editor = preferences.edit()

        // Hitung waktu kedaluwarsa
        val expirationTime = System.currentTimeMillis() + timeUnit.toMillis(duration)
        editor.putString(key, value)
        editor.putLong("${key}_expiration", expirationTime)
        editor.apply()
    }

    fun getString(context: Context, key: String, defaultValue: String): String {
        val preferences = getPrefs(context)
        return preferences.getString(key, defaultValue) ?: defaultValue
    }

    fun getInt(context: Context, key: String, default: Int): Int {
        val valueStr = getString(context, key, default.toString())
        // Text that is not a number, such as "abc", falls back to the default.
        return valueStr.toIntOrNull() ?: default
    }

    fun getBoolean(context: Context, key: String, default: Boolean): Boolean {
        val valueStr = getString(context, key, default.toString())
        // Only "true" in any letter case gives true; any other stored text, such as "yes", gives
        // false even when the default is true.
        return valueStr.toBoolean()
    }

    fun remove(context: Context, key: String) {
        val preferences = getPrefs(context)
        val editor = preferences.edit()
        editor.remove(key)
        // Both keys are dropped so that isExpired finds no deadline afterward.
        editor.remove("${key}_expiration")
        editor.apply()
    }

    fun isExpired(context: Context, key: String): Boolean {
        val preferences = getPrefs(context)
        // A key that was never written has no deadline and reads -1, so it always counts as
        // expired.
        val expirationTime = preferences.getLong("${key}_expiration", -1L)
        // The comparison is strict: a value stored at 1000 ms for 5 seconds gets deadline 6000, is
        // still valid at 6000 and is expired at 6001.
        if (System.currentTimeMillis() > expirationTime) {
            return true
        }
        return false
    }

    operator fun get(context: Context, key: String, default: Int) = getInt(context, key, default)
    operator fun get(context: Context, key: String, default: Boolean) = getBoolean(context, key, default)
    operator fun get(context: Context, key: String, default: String) = getString(context, key, default)
    fun put(context: Context, key: String, value: Int, duration: Long, timeUnit: TimeUnit) = putInt(context, key, value, duration, timeUnit)
    fun put(context: Context, key: String, value: Boolean, duration: Long, timeUnit: TimeUnit) = putBoolean(context, key, value, duration, timeUnit)
    fun put(context: Context, key: String, value: String, duration: Long, timeUnit: TimeUnit) = putString(context, key, value, duration, timeUnit)
}
