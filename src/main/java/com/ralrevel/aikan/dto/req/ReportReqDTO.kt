/*
 * Bundles report content with a phone number, both required non-null strings.
 */
package com.ralrevel.aikan.dto.req

data class ReportReqDTO(
    val content:String,
    val phoneNumber:String
)
