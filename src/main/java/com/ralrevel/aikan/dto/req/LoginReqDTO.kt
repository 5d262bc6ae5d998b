/*
 * Pairs a phone number with an SMS code; neither field may be null.
 */
package com.ralrevel.aikan.dto.req

data class LoginReqDTO(
    val phoneNumber: String,
    val smsCode: String,
)
