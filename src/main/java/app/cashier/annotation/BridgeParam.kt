package app.cashier.annotation

/**
 * Bridge 方法参数：取 JS 参数中的同名字段，"__all_params__" 取整个参数对象
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class BridgeParam(val value: String)
