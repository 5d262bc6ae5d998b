/*
 * Generic response wrapper holding a status code, an optional message and an optional typed
 * payload.
 */
package com.ralrevel.aikan.dto

class ApiResponse<T>(
    val code: Int,
    val msg: String?,
    val data: T?
)
