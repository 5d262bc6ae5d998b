/*
 * Bundles five non-null Strings; a plain class, so no value equality.
 */
package com.ralrevel.aikan.dto.res

class LoginRes(
    val token:String,
    val nickName:String,
    val headPic:String,
    val accountId: String,
    val sign: String
)
