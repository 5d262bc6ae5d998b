package app.ui.animation

import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DyPay is called by reflection: without its library the pay fails to the caller's callback. */
@RunWith(RobolectricTestRunner::class)
class DyPayLauncherTest {

    @Test
    fun missingPayLibraryFailsToTheCallback() {
        val codes = mutableListOf<Int>()
        DyPayLauncher.launchPay("{}", null, IH5PayCallback { code, _ -> codes += code }, null)
        assertEquals(listOf(2), codes)
    }
}
