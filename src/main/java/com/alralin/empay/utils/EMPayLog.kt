package com.alralin.empay.utils

internal object EMPayLog {

    private const val ROOT_TAG = "EMPay-"

    fun d(msg: String) {
        d("", msg)
    }

    fun e(msg: String, tr: Throwable? = null) {
        e("", msg, tr)
    }

    fun d(tag: String, msg: String) {
        val lTag = ROOT_TAG + tag
    }

    fun e(tag: String, msg: String, tr: Throwable? = null) {
        val lTag = ROOT_TAG + tag
    }

}
