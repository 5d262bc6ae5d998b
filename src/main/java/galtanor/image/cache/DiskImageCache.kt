/*
 * Stores decoded bitmaps as PNG files in a subfolder of the app cache directory, one file per URL,
 * named by the MD5 hex digest from hashKey, so loadBitmap and saveBitmap find the same file for
 * the same URL. Eviction goes by file modification time: cleanUp first drops files older than one
 * day (86,400,000 ms), then keeps only the newest 20, and loadBitmap also trims before every read.
 * Errors are printed and swallowed, so callers only ever see null or nothing.
 */
package galtanor.image.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import pay.core.ActionInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections

class DiskImageCache {
	private val maxFileCount = 20
	private val maxAgeMillis: Int = 24 * 60 * 60 * 1000
	private var cacheDirPath: String? = null
	
	init {
		try {
			cacheDirPath = ActionInfo.context?.cacheDir?.absolutePath + "/" + "GaltaNorImageLoader"
		} catch (e: Exception) {
			// 忽略初始化错误
		}
	}
	
	/**
	 * Reading does not change a file's modification time, so eviction follows the order entries
	 * were written. A decode exception deletes that entry so it is not tried again, and a miss,
	 * unreadable file or recycled bitmap all give null.
	 */
	fun loadBitmap(url: String?): Bitmap? {
		var bitmap: Bitmap?
		trimToMaxCount()
		var hashUrl: String? = null
		try {
			hashUrl = hashKey(url)
			val cacheFile = File(cacheDirPath, hashUrl)
			if (cacheFile.exists()) {
				bitmap = FileInputStream(cacheFile).use { BitmapFactory.decodeStream(it) }
				if (bitmap?.isRecycled == false) {
					return bitmap
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
			if (hashUrl != null) {
				deleteFile(cacheDirPath + "/" + hashUrl)
			}
		}
		return null
	}
	
	/**
	 * 按照文件的修改时间排序
	 *
	 * @param files 文件列表
	 * @return 排序后的文件列表
	 */
	private fun sortByModifiedTime(files: ArrayList<File>?): ArrayList<File>? {
		if (files != null && files.size > 0) {
			Collections.sort(files, ModifiedTimeComparator())
		}
		return files
	}
	
	/**
	 * 实现文件比较器，按修改时间排序
	 */
	private class ModifiedTimeComparator : Comparator<File> {
		override fun compare(object1: File, object2: File): Int {
			return if (object1.lastModified() < object2.lastModified()) {
				-1
			} else if (object1.lastModified() == object2.lastModified()) {
				0
			} else {
				1
			}
		}
	}
	
	/**
	 * 清理缓存
	 * 删除过期和超过最大数量的缓存文件
	 */
	fun cleanUp() {
		deleteExpiredFiles()
		trimToMaxCount()
	}
	
	fun saveBitmap(url: String?, bitmap: Bitmap?) {
		if (bitmap?.isRecycled == true) return
		try {
			val hashUrl = hashKey(url)
			val file = File(cacheDirPath, hashUrl)
			val parentFile = file.parentFile
			if (!parentFile.exists()) {
				parentFile.mkdirs()
			}
			// Writing over an existing entry refreshes its modification time, which keeps it from
			// being evicted soon. PNG is lossless, so the quality value 100 has no effect.
			FileOutputStream(file).use { bitmap?.compress(Bitmap.CompressFormat.PNG, 100, it) }
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	/**
	 * 删除过期函数
	 * 超过最大时限的都会被删除
	 */
	private fun deleteExpiredFiles() {
		try {
			val dir = File(cacheDirPath)
			if (dir.isDirectory && dir.exists()) {
				for (file in dir.listFiles()) {
					if (System.currentTimeMillis() - file.lastModified() > maxAgeMillis) {
						file.delete()
					}
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	fun deleteFile(filePath: String?): Boolean {
		val file = File(filePath)
		return if (file.isFile && file.exists()) {
			file.delete()
		} else false
	}
	
	private fun hashKey(key: String?): String {
		if (TextUtils.isEmpty(key)) return ""
		return try {
			val digest = MessageDigest.getInstance("MD5")
			val result = digest.digest(key!!.toByteArray())
			val sb = StringBuilder()
			for (b in result) {
				// Masking with 0xFF turns a negative byte into 0..255, and a single digit gets a
				// leading zero. For example, byte -1 gives "ff" and 10 gives "0a", so the 16-byte
				// digest becomes 32 hex characters.
				var hex: String = Integer.toHexString(b.toInt() and 0xFF)
				if (hex.length == 1) {
					hex = "0$hex"
				}
				sb.append(hex)
			}
			sb.toString()
		} catch (e: NoSuchAlgorithmException) {
			e.printStackTrace()
			""
		}
	}
	
	private fun trimToMaxCount() {
		try {
			val dir = File(cacheDirPath)
			if (dir.isDirectory && dir.exists()) {
				var files: ArrayList<File>? = dir.listFiles()?.toCollection(ArrayList())
				files = sortByModifiedTime(files)
				if (files != null && files.size > maxFileCount) {
					// ModifiedTimeComparator sorts oldest first, so 25 files with a limit of 20
					// delete indices 0 to 4, the five oldest.
					for (i in 0 until files.size - maxFileCount) {
						files[i].delete()
					}
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
}
