package pay.core.network

/**
 * 网关请求的类型化结果：成功为 response 解析出的 bean，失败为错误码与说明
 */
interface NetworkCallback<T> {
    fun onSuccess(response: T)

    fun onFailure(code: String, msg: String)
}
