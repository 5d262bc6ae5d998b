/*
 * Base bridge method for a pay page opened from outside, holding page fields that subclasses fill
 * in and callbacks they override. bindArguments reads the params map from the serialized bean in
 * the host Activity's intent. It leaves params null when there is no host, no extra, or an extra
 * of another type. isActive lets callers check that the page has not started finishing before they
 * use it.
 */
package pay.result.bridge

import android.app.Activity
import android.view.View
import pay.core.JalneRaBean

/**
 * 外部（三方应用、浏览器）拉起的支付页的桥方法：页面参数取自 Activity 的 outer_pay_bean，
 * 支付结果经 onResult 交回调用方
 */
open class JalneRaBridgeMethod(val view: View?, private val hostActivity: Activity?) {

    var params: Map<String, String>? = null
    var nickName = ""
    var bindPhone = ""
    var avatar = ""
    var coldStart = ""
    var version = ""
    var token = ""
    var createTime = 0L
    var isSignAndPay = false

    open fun getAppId(): String = ""

    open fun onResult(code: Int, extra: String) {
    }

    open fun bindArguments() {
        params = (hostActivity?.intent?.getSerializableExtra("outer_pay_bean") as? JalneRaBean)?.params
    }

    /** 支付页还在（未关闭） */
    fun isActive(): Boolean = hostActivity != null && !hostActivity.isFinishing
}
