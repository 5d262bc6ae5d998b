/*
 * Logging entry points: the overloads without a tag pass an empty tag to the tagged overloads,
 * whose bodies are empty.
 */
package com.alralin.empay.utils

internal object EMPayLog {

    fun d(msg: String) {
        d("", msg)
    }

    fun e(msg: String, tr: Throwable? = null) {
        e("", msg, tr)
    }

    fun d(tag: String, msg: String) {
    }

    fun e(tag: String, msg: String, tr: Throwable? = null) {
    }

}
