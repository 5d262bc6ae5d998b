/*
 * Holds a nullable list of file URLs; callers must handle null and empty.
 */
package com.ralrevel.aikan.dto.res

class UploadPicRes(
    val fileUrl:List<String>?
)
