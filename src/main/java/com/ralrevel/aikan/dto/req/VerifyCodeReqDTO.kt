/*
 * Holds only a phone number string, which is required and non-null.
 */
package com.ralrevel.aikan.dto.req

data class VerifyCodeReqDTO(
    val phoneNumber: String
)
