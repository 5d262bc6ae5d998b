/*
 * Carries nickName and headPic as required strings; a data class compares instances by value.
 */
package com.ralrevel.aikan.dto.req

data class UpdateUserReqDTO(
    val nickName: String,
    val headPic: String,
)
