package com.ralrevel.aikan.utils

import com.google.gson.GsonBuilder

/**
 * Pretty-printed JSON of SDK results for the demo screens.
 */
object JsonFormat {
    private val gson = GsonBuilder().setPrettyPrinting().serializeNulls().create()

    fun format(data: Any?): String = if (data == null) "null" else gson.toJson(data)
}
