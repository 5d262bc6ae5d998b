/*
 * Holds an uploaded image's file string and filename, both required and non-null.
 */
package com.ralrevel.aikan.dto.req

data class ImageUploadRequestBody(
    val file: String,
    val filename:String
)
