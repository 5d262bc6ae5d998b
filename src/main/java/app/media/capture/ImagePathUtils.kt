/*
 * Checks a picked file path; directories and zero-length files give null.
 */
package app.media.capture

import java.io.File

/**
 * 选图结果路径：文件存在且非空时给出其绝对路径，否则 null
 */
object ImagePathUtils {
    @JvmStatic
    fun resolve(path: String): String? {
        val file = File(path)
        return if (file.isFile && file.length() > 0L) file.absolutePath else null
    }
}
