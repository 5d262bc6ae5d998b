/*
 * Checks the path from a settings fetch to its readers. SettingsManager fetches the named keys
 * from the server, stores them and sets settings_flag when it is done. ThemeManager then reads the
 * theme from storage, and CashierTitleHolder reads the brand promotion title. Both managers keep
 * cached state in static fields, so the test clears them before and after. ActionInfo.context must
 * be set so that storage can be reached.
 */
package app.settings

import android.graphics.Color
import android.os.Looper
import app.theme.ThemeManager
import i.h.h.c.a.ui.CashierTitleHolder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pay.core.ActionInfo
import standin.StandInServer
import java.io.File
import java.time.Duration

/** Settings fetched from the settings server are stored, and the theme and the cashier title read them from there. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsManagerTest {

    companion object {
        /**
         * Started lazily on first access and shared by the whole class.
         */
        val server: StandInServer by lazy { StandInServer.start(File("stubs/data")) }
    }

    private fun forgetCaches() {
        // Dropping the cached prefs, promotion and theme makes the next read go back to storage.
        SettingsManager.prefs = null
        SettingsManager.brandPromotion = null
        ThemeManager.instance = null
    }

    @After
    fun dropContext() {
        ActionInfo.context = null
        forgetCaches()
    }

    @Test
    fun fetchedSettingsAreReadByThemeAndTitle() {
        ActionInfo.context = RuntimeEnvironment.getApplication()
        forgetCaches()
        server.pointHere("settings-host.example")
        val theme = JSONObject().put("theme_type", "light")
            .put("agreement_text_info", JSONObject().put("text_color", "#FF0000"))
            .put("button_info", JSONObject().put("disable_start_color", "#11000000").put("disable_end_color", "#22000000"))
        val settings = JSONObject().put("new_galtanor_theme_info", theme)
            .put("ab_settings", JSONObject().put("ab_brand_promotion", JSONObject().put("cashier_title", "极速付款")))
        // The answer body wraps settings_time and settings under data, as fetchSettings expects to
        // parse it.
        server.answer("service/settings/v3/",
            JSONObject().put("data", JSONObject().put("settings_time", "1766000000").put("settings", settings)).toString())

        // Keys are passed as one comma-separated string.
        SettingsManager.getInstance().fetchSettings("new_galtanor_theme_info,ab_settings")
        // Waits for settings_flag to read "true", sleeping 10 ms and idling the looper 100 ms per
        // round so that posted work runs.
        repeat(400) {
            if (SettingsManager.getInstance().getSetting("settings_flag") == "true") return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }

        // The stored "#FF0000" is parsed to a color int equal to Color.RED.
        assertEquals(Color.RED, ThemeManager.getInstance().agreementTextColor)
        assertEquals("light", ThemeManager.getInstance().themeInfo.themeType)
        // Nested button_info fields are mapped onto camelCase properties.
        assertEquals("#22000000", ThemeManager.getInstance().themeInfo.buttonInfo.disableEndColor)
        // The fetched title replaces the default passed in.
        assertEquals("极速付款", CashierTitleHolder.getCashierTitle("收银台"))
    }
}
