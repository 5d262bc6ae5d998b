/*
 * Holds the current payment's data as public mutable fields of one process-wide object.
 * getGaltaNorPayTypeItemInfo picks the first bytepay entry of the stored order response and falls
 * back to a new empty info when the response, its data, its items, a bytepay entry or its item is
 * missing, so it never returns null; payType returns null on any missing step.
 */
package app.model

import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.CounterTradeConfirmResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.GaltaNorPayTypeItemInfo
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import pay.core.ActionInfo

/**
 * 收银台一次支付的共享数据：宿主信息、收银台下单响应、确认支付响应与近期使用的卡
 */
object CounterDataHolder {
    @JvmField
    var actionInfo: ActionInfo = ActionInfo()

    @JvmField
    var counterResponseBean: CounterResponseBean? = null

    @JvmField
    var tradeConfirmResponse: CounterTradeConfirmResponseBean? = null

    /** 拉起支付的来源标记（资源键） */
    @JvmField
    var sourceKey: String = ""

    var recentCardNos: ArrayList<String?> = ArrayList()
    var frequentCardNos: ArrayList<String?> = ArrayList()

    /** 用户在支付方式页选中的卡 */
    @JvmField
    var selectedCardInfo: PaymentMethodInfo? = null
    val payStatus = PayStatus()

    /** 字节支付（bytepay）一项的支付方式详情，没有时为空对象 */
    @JvmStatic
    fun getGaltaNorPayTypeItemInfo(): GaltaNorPayTypeItemInfo =
        counterResponseBean?.data?.paytype_items?.firstOrNull { it.ptcode == "bytepay" }?.paytype_item
            ?: GaltaNorPayTypeItemInfo()

    /** 本单的支付方式（ptcode） */
    @JvmStatic
    fun payType(): String? = counterResponseBean?.data?.trade_info?.ptcode
}
