/*
 * Robolectric tests of ExpiringPrefs, which stores string, int and boolean values with a lifetime
 * and reads them back through the application context. After a 30 ms sleep, a flag with a 10 ms
 * lifetime is expired while a one-day count is not. A removed key reads as its default and counts
 * as expired, as does a key never stored. A stored string that is not a number makes getInt return
 * the default.
 */
package unnamed

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExpiringPrefsTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun storesReadsExpiresAndRemoves() {
        ExpiringPrefs.putString(context, "option", "{\"a\":1}", 1, TimeUnit.DAYS)
        ExpiringPrefs.putInt(context, "count", 7, 1, TimeUnit.DAYS)
        ExpiringPrefs.putBoolean(context, "flag", true, 10, TimeUnit.MILLISECONDS)

        assertEquals("{\"a\":1}", ExpiringPrefs.getString(context, "option", ""))
        assertEquals(7, ExpiringPrefs.getInt(context, "count", 0))
        assertTrue(ExpiringPrefs.getBoolean(context, "flag", false))
        assertFalse(ExpiringPrefs.isExpired(context, "option"))

        // The sleep is in real time because expiry is checked against the clock; 30 ms clears the
        // 10 ms lifetime with room to spare.
        Thread.sleep(30)
        assertTrue(ExpiringPrefs.isExpired(context, "flag"))
        assertFalse(ExpiringPrefs.isExpired(context, "count"))

        ExpiringPrefs.remove(context, "option")
        assertEquals("none", ExpiringPrefs.getString(context, "option", "none"))
        assertTrue(ExpiringPrefs.isExpired(context, "option"))
    }

    @Test
    fun unreadableNumberFallsBackToDefault() {
        // The same key can be written as a string and read as an int. "seven" does not parse, so
        // the default 3 comes back.
        ExpiringPrefs.putString(context, "count", "seven", 1, TimeUnit.DAYS)
        assertEquals(3, ExpiringPrefs.getInt(context, "count", 3))
        assertTrue(ExpiringPrefs.isExpired(context, "never-stored"))
    }
}
