/*
 * Checks DiskImageCache under Robolectric. ActionInfo.context must be set first; then the same 4×4
 * bitmap is saved and loaded back for one URL twenty times. Counting /proc/self/fd entries before
 * and after limits how many file descriptors may stay open.
 */
package galtanor.image.cache

import android.app.Application
import android.graphics.Bitmap
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pay.core.ActionInfo
import java.io.File

/** The image loader's disk cache: a saved image loads back, and neither leaves its file open. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiskImageCacheTest {

    @Test
    fun savedImageLoadsBackAndNoFileStaysOpen() {
        // Set before the cache is built, which needs a context.
        ActionInfo.context = RuntimeEnvironment.getApplication()
        val cache = DiskImageCache()
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // Baseline descriptor count; /proc/self/fd exists only on Linux hosts.
        val open = File("/proc/self/fd").list()!!.size
        repeat(20) {
            cache.saveBitmap("https://img.example/a.png", bitmap)
            assertNotNull(cache.loadBitmap("https://img.example/a.png"))
        }
        // Slack of 10: one descriptor left open per round would reach 20 and fail.
        assertTrue(File("/proc/self/fd").list()!!.size < open + 10)
    }
}
