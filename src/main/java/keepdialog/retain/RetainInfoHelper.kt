/*
 * Keeps retain-dialog records in a key-value store: a retain type name by index, the retain info
 * for a trade number saved as JSON, and the last hashed trade number the dialog was shown for.
 * shouldShowForTradeNo and saveShownTradeNo share one key, so after a save, checks for that same
 * value return false.
 */
package keepdialog.retain

import android.text.TextUtils
import app.util.KeyValueStore
import com.android.ttcjpaysdk.base.ui.data.RetainInfoSp
import org.json.JSONObject
import pay.core.util.CJPayJsonUtils

object RetainInfoHelper {
    val retainTypes = listOf<String>("retain_type_default", "retain_type_text", "retain_type_bonus")
    var pageNames = listOf<String>("home_page", "verify_page")

    /**
     * An index outside the list, such as -1 or 3, yields an empty string.
     */
    fun getRetainType(index: Int): String {
        return if (index >= 0 && index < retainTypes.size) retainTypes[index] else ""
    }

    fun saveRetainInfo(tradeNo: String?, retainFrom: String, retainTypeStr: String) {
        if (TextUtils.isEmpty(tradeNo)) {
            return
        }
        val retainInfoSp = RetainInfoSp(tradeNo!!, retainTypeStr, retainFrom)
        val json: JSONObject? = CJPayJsonUtils.toJsonObject(retainInfoSp)
        // If conversion gives null, an empty string is saved, replacing the earlier entry.
        val jsonString: String = if (json != null) {
            json.toString()
        } else {
            ""
        }
        // Only one entry is kept, so each call overwrites the previous trade's info.
        KeyValueStore.save("cj_pay_sp_key_keep_dialog_retain_info_sp", jsonString, false)
    }

    fun shouldShowForTradeNo(hashedTradeNo: String): Boolean {
        return !TextUtils.isEmpty(hashedTradeNo) && !TextUtils.equals(
            hashedTradeNo,
            KeyValueStore.getString("cj_pay_sp_key_keep_dialog_showed_with_trade_no", "")
        )
    }

    fun saveShownTradeNo(hashedTradeNo: String) {
        if (!TextUtils.isEmpty(hashedTradeNo)) {
            KeyValueStore.save("cj_pay_sp_key_keep_dialog_showed_with_trade_no", hashedTradeNo, false)
        }
    }
}
