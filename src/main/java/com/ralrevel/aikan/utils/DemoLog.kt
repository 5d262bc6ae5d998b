package com.ralrevel.aikan.utils

import android.util.Log

/**
 * Log helper of the demo screens. Keeps the recent lines so DramaApiLogActivity can show them.
 */
object DemoLog {
    private const val MAX_LINES = 200
    val lines = ArrayDeque<String>()

    fun d(tag: String, msg: String) = keep("D", tag, msg).also { Log.d(tag, msg) }

    fun i(tag: String, msg: String) = keep("I", tag, msg).also { Log.i(tag, msg) }

    fun e(tag: String, msg: String) = keep("E", tag, msg).also { Log.e(tag, msg) }

    fun e(msg: String) = e("DemoLog", msg)

    @Synchronized
    private fun keep(level: String, tag: String, msg: String) {
        if (lines.size >= MAX_LINES) lines.removeFirst()
        lines.addLast("$level/$tag: $msg")
    }
}
