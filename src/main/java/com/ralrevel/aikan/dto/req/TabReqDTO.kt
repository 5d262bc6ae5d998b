/*
 * Wraps the single Int field cate; a data class compares instances by value.
 */
package com.ralrevel.aikan.dto.req

data class TabReqDTO(
    val cate: Int
)
