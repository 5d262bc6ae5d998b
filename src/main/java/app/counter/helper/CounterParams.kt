package app.counter.helper

import android.content.Context
import app.model.CounterDataHolder

/**
 * 收银台下单参数的读取
 */
object CounterParams {
    /** 宿主在下单参数里要求隐藏字节钱包（hide_bytepay=1）时不展示 bytepay */
    @JvmStatic
    fun isBytePayHidden(context: Context?): Boolean =
        CounterDataHolder.actionInfo.orderInfo["hide_bytepay"] == "1"
}
