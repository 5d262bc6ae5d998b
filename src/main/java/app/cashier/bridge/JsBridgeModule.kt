/*
 * Declares the bridge methods the cashier page can call, each named by its BridgeMethod value, and
 * leaves the behaviour to a concrete subclass. Every method except setTitle declares the public
 * privilege.
 */
package app.cashier.bridge

import app.cashier.annotation.BridgeContext
import app.cashier.annotation.BridgeMethod
import app.cashier.annotation.BridgeParam
import app.cashier.model.JsBridgeContext
import org.json.JSONObject

/**
 * 收银台 Bridge 方法声明
 */
abstract class JsBridgeModule {
    @BridgeMethod(value = "close", privilege = "public")
    abstract fun close()

    /**
     * Along with title, the __all_params__ parameter passes the call's full parameter object,
     * which may be null.
     */
    @BridgeMethod(value = "setTitle")
    abstract fun setTitle(
        @BridgeParam(value = "title") title: String,
        @BridgeParam(value = "__all_params__") params: JSONObject?
    )

    @BridgeMethod(value = "setSwipeEnabled", privilege = "public")
    abstract fun setSwipeEnabled()

    @BridgeMethod(value = "setSwipeDisabled", privilege = "public")
    abstract fun setSwipeDisabled()

    @BridgeMethod(value = "onPageVisible", privilege = "public")
    abstract fun onPageVisible(
        @BridgeContext page: JsBridgeContext
    )

    @BridgeMethod(value = "onPageInvisible", privilege = "public")
    abstract fun onPageInvisible(
        @BridgeContext page: JsBridgeContext
    )
}
