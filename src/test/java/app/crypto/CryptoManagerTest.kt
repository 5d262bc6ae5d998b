package app.crypto

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CryptoManagerTest {

    @Test
    fun fieldRoundTripsThroughTfccWithoutEncryptService() {
        val encrypted = CryptoManager.encrypt("13800001111", "page-public-key", "jsb", "mobile")

        assertNotEquals("", encrypted)
        assertEquals(false, encrypted.contains('=') || encrypted.contains('+') || encrypted.contains('/'))
        assertEquals("13800001111", CryptoManager.decrypt(encrypted, "jsb", "mobile"))
        assertEquals(false, CryptoManager.isEncryptEnabled())
    }

    @Test
    fun emptyFieldGivesEmptyResult() {
        assertEquals("", CryptoManager.encrypt("", "page-public-key", "jsb", "mobile"))
    }
}
