/*
 * An LruCache of bitmaps keyed by URL; a null URL or bitmap is ignored on put, and a null URL
 * yields null on get.
 */
package galtanor.image.cache

import android.graphics.Bitmap
import android.util.LruCache

/**
 * 内存中的图片缓存：按 URL 存放，占用超过可用内存的 1/8 时淘汰最久未用的
 */
class MemoryImageCache {
	/**
	 * Capacity is in KB: a 256 MB heap gives 32768 KB, matched by sizeOf.
	 */
	private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8 / 1024).toInt()) {
		override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
	}

	fun get(url: String?): Bitmap? = if (url == null) null else cache.get(url)

	fun put(url: String?, bitmap: Bitmap?) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap)
		}
	}
}
