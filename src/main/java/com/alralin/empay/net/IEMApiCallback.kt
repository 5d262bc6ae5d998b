/*
 * Internal callback that reports an API call's failure code and message, or its parsed data.
 */
package com.alralin.empay.net

internal interface IEMApiCallback<T> {
    fun onApiFail(code: Int, msg: String?)
    fun onApiSuccess(data: T?)
}
