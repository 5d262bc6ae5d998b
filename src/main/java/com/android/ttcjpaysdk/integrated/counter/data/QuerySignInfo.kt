/*
 * Carries the result of a sign-info query: protocol group names and entries, amounts, deduction
 * details, the user account and a sign template. It can also pick out the protocol entries of one
 * group as JSON objects. Because the class is Serializable, every object it holds, including each
 * GaltaNorCardProtocolBean and the SignTemplateInfo, must also be serializable for Java
 * serialization of an instance to succeed.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.GaltaNorCardProtocolBean
import pay.core.util.CJPayJsonUtils
import java.io.Serializable
import org.json.JSONObject

class QuerySignInfo(
    @JvmField var protocol_group_names: HashMap<String, String> = HashMap(),
    @JvmField var protocol_info: ArrayList<GaltaNorCardProtocolBean> = ArrayList(),
    @JvmField var is_set_pwd: Boolean = false,
    @JvmField var next_deduct_date: String = "",
    @JvmField var deduct_method_desc: String = "",
    @JvmField var promotion_amount: Int = 0,
    @JvmField var real_trade_amount: Int = 0,
    @JvmField var trade_amount: Int = 0,
    @JvmField var user_account: String = "",
    @JvmField var deduct_order_url: String = "",
    @JvmField var sign_template_info: SignTemplateInfo = SignTemplateInfo(),
    @JvmField var promotion_desc: String = ""
): CJPayObject, Serializable {

    /**
     * Walks protocol_info in order and keeps each entry whose group equals groupName by
     * TextUtils.equals, so an entry with a null group never matches. Entries for which
     * CJPayJsonUtils.toJsonObject returns null are skipped. If nothing matches, the result is an
     * empty list, never null.
     */
    fun getProtocolJsonListByGroup(groupName: String): ArrayList<JSONObject> {
        val jsonList = ArrayList<JSONObject>()
        for (protocolGroupBean: GaltaNorCardProtocolBean in protocol_info) {
            if (TextUtils.equals(groupName, protocolGroupBean.group)) {
                CJPayJsonUtils.toJsonObject(protocolGroupBean)?.let {
                    jsonList.add(it)
                }
            }
        }
        return jsonList
    }
}
