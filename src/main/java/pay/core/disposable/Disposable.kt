/*
 * Single-method handle for cancelling work already started; NetworkRequester's post returns one
 * that cancels its OkHttp call.
 */
package pay.core.disposable

/**
 * 可取消的进行中任务（如网络请求）
 */
interface Disposable {
    fun dispose()
}
