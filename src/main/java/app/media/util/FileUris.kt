/*
 * Creates a MediaStore row for a capture file and returns its content Uri.
 */
package app.media.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * 拍照 / 录像的输出位置：在媒体库中按文件名新建一条（.mp4 为视频，其余为图片），返回其 Uri
 */
object FileUris {
    @JvmStatic
    fun create(context: Context?, name: String): Uri? {
        val resolver = context?.contentResolver ?: return null
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        // The suffix check is case-sensitive: "a.mp4" goes to the video table, while "A.MP4" or
        // "a.png" go to images as image/jpeg.
        val isVideo = name.endsWith(".mp4")
        values.put(MediaStore.MediaColumns.MIME_TYPE, if (isVideo) "video/mp4" else "image/jpeg")
        val table = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return try {
            resolver.insert(table, values)
        } catch (e: Exception) {
            null
        }
    }
}
