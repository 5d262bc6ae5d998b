/*
 * Loads an image by URL through three tiers. The in-memory cache is checked on the caller's
 * thread, and the disk cache and then the network are reached from one background HandlerThread. A
 * network result is stored in memory and on disk from that background thread before the callback
 * is posted to the main thread. Disk hits are likewise copied into memory and delivered on the
 * main thread, while memory hits are delivered at once on the calling thread. One instance is
 * created lazily, and its constructor schedules disk cleanup as the first background task.
 */
package galtanor.image.cache

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView
import org.json.JSONObject
import pay.core.GaltaNorCallBackCenter
import pay.core.ModuleManager

class ImageLoader {
	private val handlerThread = HandlerThread("GaltaNor ImageLoader Thread")
	private val handler: Handler
	private val memoryCache: MemoryImageCache
	private val diskCache: DiskImageCache
	private val networkFetcher: RemoteImageFetcher
	
	interface ImageCallback {
		fun onLoaded(bitmap: Bitmap?)
	}
	
	/**
	 * 监听图片加载结果
	 */
	interface ImageListener {
		fun onSuccess(bitmap: Bitmap?)
		fun onFailure(bitmap: Bitmap?)
	}
	
	private constructor() {
		ModuleManager.getInstance().register("com.android.ttcjpaysdk.base.imageloader")
		handlerThread.start()
		handler = Handler(handlerThread.getLooper())
		memoryCache = MemoryImageCache()
		diskCache = DiskImageCache()
		networkFetcher = RemoteImageFetcher()
		
		// This is queued before any load can be, so the single background thread runs cleanup
		// ahead of the first disk lookup.
		handler.post {
			//在后台线程清理过期和超出数量的缓存文件
			diskCache.cleanUp()
		}
	}
	
	fun displayImage(activity: Activity?, url: String?, imageView: ImageView?) {
		if (TextUtils.isEmpty(url)) return
		if (activity == null) return
		if (imageView == null) return
		loadImage(url, object : ImageCallback {
			override fun onLoaded(bitmap: Bitmap?) {
				// The bitmap may arrive after the activity starts finishing, and then the view is
				// left unchanged.
				if (bitmap?.isRecycled == false && !activity.isFinishing()) {
					imageView.setImageBitmap(bitmap)
				}
			}
		})
	}

	fun loadImage(url: String?, callback: ImageCallback?) {
		if (TextUtils.isEmpty(url)) return

		//检查内存缓存
		var bitmap = memoryCache.get(url)
		if (bitmap?.isRecycled == false) {
			if (callback != null) {
				callback.onLoaded(bitmap)
			}
			return
		}

		handler.post(object : Runnable {
			override fun run() {
				//检查磁盘缓存
				bitmap = diskCache.loadBitmap(url)
				if (bitmap?.isRecycled == false) {
					memoryCache.put(url, bitmap)
					Handler(Looper.getMainLooper()).post(object : Runnable {
						override fun run() {
							callback?.onLoaded(bitmap)
						}
					})
					return
				}

				// If the fetcher rejects the URL it returns without calling back, and then this
				// callback is never invoked.
				networkFetcher.fetchImage(url, object : RemoteImageFetcher.FetchCallback {
					override fun onLoaded(b: Bitmap?) {
						if (b?.isRecycled == false) {
							// A successful fetch is delivered on the main thread, so the cache
							// writes are moved back onto the background thread before the final
							// main-thread callback.
							handler.post {
								memoryCache.put(url, b)
								diskCache.saveBitmap(url, b)
								//回到主线程回调
								Handler(Looper.getMainLooper()).post {
									callback?.onLoaded(b)
								}
							}
						} else {
							// 网络拉取的图片bitmap被回收异常上报
							val imageLoaderFailedMap = JSONObject()
							// A failed fetch only sends this event and never calls the callback,
							// unlike loadImageWithListener, which also reports onFailure.
							imageLoaderFailedMap.put("url", url)
							GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_image_loader_failed", imageLoaderFailedMap)
						}
					}
				})
			}
		})
	}
	
	fun loadImageWithListener(url: String?, listener: ImageListener?) {
		if (TextUtils.isEmpty(url)) return
		var bitmap = memoryCache.get(url)
		if (bitmap?.isRecycled == false) {
			listener?.onSuccess(bitmap)
			return
		}
		handler.post(object : Runnable {
			override fun run() {
				//检查磁盘缓存
				bitmap = diskCache.loadBitmap(url)
				if (bitmap?.isRecycled == false) {
					memoryCache.put(url, bitmap)
					//回到主线程回调
					Handler(Looper.getMainLooper()).post {
						listener?.onSuccess(bitmap)
					}
					return
				}
				//网络拉取
				networkFetcher.fetchImage(url, object : RemoteImageFetcher.FetchCallback {
					override fun onLoaded(b: Bitmap?) {
						if (b?.isRecycled == false) {
							handler.post {
								memoryCache.put(url, b)
								diskCache.saveBitmap(url, b)
								//回到主线程回调
								Handler(Looper.getMainLooper()).post {
									listener?.onSuccess(b)
								}
							}
						} else {
							// 网络拉取的图片bitmap被回收异常上报
							Handler(Looper.getMainLooper()).post {
								listener?.onFailure(null)
							}
							val imageLoaderFailedMap = JSONObject()
							imageLoaderFailedMap.put("url", url)
							GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_image_loader_failed", imageLoaderFailedMap)
						}
					}
				})
			}
		})
	}
	
	
	companion object {
		private val instanceLazy: Lazy<ImageLoader?> = lazy<ImageLoader>(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ImageLoader() }
		val instance: ImageLoader?
			get() = instanceLazy.value
	}
}
