package app.cashier.model

import app.bridge.jsb.JsbCallback

/**
 * 一次 Bridge 调用的上下文：异步方法经由 callback 回结果给 JS
 */
class JsBridgeContext(val callback: JsbCallback)
