/*
 * Carries IMEI and androidID strings, each of which may be null.
 */
package com.ralrevel.aikan.dto.req

data class InitReqDTO(
    val IMEI:String?,
    val androidID:String?
)
