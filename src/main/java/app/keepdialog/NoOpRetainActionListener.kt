/*
 * Implements all four RetainActionListener callbacks with empty bodies. KeepDialogConfig uses it
 * as the default actionListener, and a subclass may override only the callbacks it needs.
 */
package app.keepdialog

import org.json.JSONObject

/**
 * 默认空实现，用于不需要响应回调的场景。
 */
open class NoOpRetainActionListener : RetainActionListener {
    override fun onPasswordVerifyAction(retainType: Int, keepDialogParams: JSONObject) {}
    override fun onCancelAction(isDiscount: Boolean, retainStyle: Int, params: JSONObject) {}
    override fun onShowAction(isPayType: Boolean, retainStyle: Int, params: JSONObject) {}
    override fun onKeepPayAction(isDiscount: Boolean, retainStyle: Int, params: JSONObject) {}
}
