package com.ralrevel.aikan.drama

import com.ralrevel.aikan.utils.DemoLog

/** Logs this string. */
fun String.e() {
    DemoLog.e("aikan", this)
}
