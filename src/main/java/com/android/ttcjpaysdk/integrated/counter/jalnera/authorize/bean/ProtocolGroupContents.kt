/*
 * Holds protocol data for authorization: guide messages, a checkbox setting stored as a string
 * that defaults to "0", group names and the protocol list. It can filter that list by group into
 * JSON objects.
 */
package com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.GaltaNorCardProtocolBean
import pay.core.util.CJPayJsonUtils
import java.io.Serializable
import org.json.JSONObject

class ProtocolGroupContents(
    @JvmField var guide_message: String = "",
    @JvmField var protocol_check_box: String = "0",
    @JvmField var protocol_group_names: HashMap<String, String> = HashMap(),
    @JvmField var protocol_list: ArrayList<GaltaNorCardProtocolBean> = ArrayList(),
    @JvmField var tail_guide_message: String = ""
) : CJPayObject, Serializable {

    /**
     * Uses the same filter as QuerySignInfo.getProtocolJsonListByGroup, but over protocol_list.
     * Order is kept, entries that fail conversion are dropped, and no match gives an empty list.
     */
    fun getProtocolJsonListByGroup(groupName: String): ArrayList<JSONObject> {
        val jsonList = ArrayList<JSONObject>()
        for (protocolGroupBean: GaltaNorCardProtocolBean in protocol_list) {
            if (TextUtils.equals(groupName, protocolGroupBean.group)) {
                CJPayJsonUtils.toJsonObject(protocolGroupBean)?.let {
                    jsonList.add(it)
                }
            }
        }
        return jsonList
    }
}
