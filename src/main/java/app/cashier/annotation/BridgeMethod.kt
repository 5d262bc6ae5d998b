package app.cashier.annotation

/**
 * 收银台 Bridge 方法：JS 侧的方法名与调用权限（public 任何页面可调，其余仅收银台页面）
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class BridgeMethod(val value: String, val privilege: String = "protected")
