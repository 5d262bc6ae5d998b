package app.keepdialog

import org.json.JSONObject

/**
 * 默认空实现，用于不需要响应回调的场景。
 */
open class NoOpRetainActionListener : RetainActionListener {
    /**
     * Every callback ignores its arguments; the class is open so a subclass overrides only what it
     * needs.
     */
    override fun onRetainAction(retainType: Int, keepDialogParams: JSONObject) {}
    override fun onCancelAction(isDiscount: Boolean, retainStyle: Int, params: JSONObject) {}
    override fun onConfirmAction(isPayType: Boolean, retainStyle: Int, params: JSONObject) {}
    override fun onPasswordAction(isDiscount: Boolean, retainStyle: Int, params: JSONObject) {}
}
