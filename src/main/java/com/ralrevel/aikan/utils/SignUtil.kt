package com.ralrevel.aikan.utils

import java.util.UUID

object SignUtil {
    /** A fresh random value for each signed request. */
    fun nonce(): String = UUID.randomUUID().toString().replace("-", "")
}
