package app.cashier.annotation

/**
 * Bridge 方法参数：注入本次调用的 JsBridgeContext
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class BridgeContext
