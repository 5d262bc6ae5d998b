/*
 * Delivers an asynchronous outcome either as a value or as a nullable code and message.
 */
package pay.core.callback

/**
 * 请求结果：成功为结果 bean，失败为错误码与说明（可能为空）
 */
interface ResultCallback<T> {
    fun onSuccess(result: T)

    fun onFailure(code: String?, message: String?)
}
