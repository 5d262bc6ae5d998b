package app.keepdialog

import org.json.JSONObject

/**
 * 保留弹窗操作回调接口。
 */
interface RetainActionListener {
    /**
     * 点击密码验证方式按钮时
     */
    fun onPasswordVerifyAction(retainType: Int, keepDialogParams: JSONObject)

    /**
     * 关闭或点击取消按钮时
     */
    fun onCancelAction(isDiscount: Boolean, retainStyle: Int, params: JSONObject)

    /**
     * 弹窗即将展示时
     */
    fun onShowAction(isPayType: Boolean, retainStyle: Int, params: JSONObject)

    /**
     * 点击保留（继续支付）按钮时
     */
    fun onKeepPayAction(isDiscount: Boolean, retainStyle: Int, params: JSONObject)
}
