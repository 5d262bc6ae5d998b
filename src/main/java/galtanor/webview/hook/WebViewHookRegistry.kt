/*
 * The dispatcher reads this state; while enabled is false, nothing dispatches.
 */
package galtanor.webview.hook

object WebViewHookRegistry {

    @JvmField
    var enabled: Boolean = false

    var listeners : MutableList<WebViewCallback> = mutableListOf()
}
