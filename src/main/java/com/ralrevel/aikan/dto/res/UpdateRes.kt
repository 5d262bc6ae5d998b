/*
 * Holds a needUpdate flag and nine String fields; only checksum may be null, and equality is by
 * reference.
 */
package com.ralrevel.aikan.dto.res

class UpdateRes(
    val needUpdate: Boolean,
    val newVersionCode: String,
    val newVersionName: String,
    val updateDescription: String,
    val updateType: String,
    val downloadUrl: String,
    val updateSize: String,
    val checksum: String?, // 文件校验信息
    val releaseDate: String,
    val installationInstructions: String
)
