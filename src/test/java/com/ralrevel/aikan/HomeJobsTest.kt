package com.ralrevel.aikan

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ralrevel.aikan.AppStartTest.Companion.server
import com.ralrevel.aikan.AppStartTest.Companion.waitFor
import com.ralrevel.aikan.constants.AdConstants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File

/** The home screen's jobs, reached as a user reaches them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppStartTest.setUp()

    @After
    fun serveTheFilesAgain() {
        for (path in listOf("update/check", "tab/getPlayOption")) server.answer(path, File("stubs/data/$path.json").readText())
    }

    /** Starts the home screen of a user who agreed earlier. */
    private fun start(): MainActivity {
        app.getSharedPreferences("aikan_umeng_key", Context.MODE_PRIVATE).edit().putBoolean("aikan_umeng_init", true).commit()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun offerUpdate(type: String, apkUrl: String): Pair<MainActivity, AlertDialog> {
        server.answer("update/check", File("stubs/data/update/check.json").readText()
            .replace("\"needUpdate\": false", "\"needUpdate\": true").replace("NORMAL_UPDATE", type)
            .replace("\"downloadUrl\": \"\"", "\"downloadUrl\": \"$apkUrl\""))
        val activity = start()
        waitFor("update dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        return activity to ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun forcedUpdateDownloadsAndInstallsTheNewVersion() {
        val apks = StandInServer.start(File("target"))
        val (activity, dialog) = offerUpdate("FORCE_UPDATE", apks.baseUrl() + "resources.ap_")
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val progress = ShadowDialog.getLatestDialog()
        waitFor("install") { shadowOf(activity).peekNextStartedActivity() != null }
        apks.stop()
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.ralrevel.aikan.provider", install.data!!.authority)
        assertFalse(progress.isShowing)
    }

    @Test
    fun aDownloadOfAnotherPackageIsDeletedNotInstalled() {
        val (activity, dialog) = offerUpdate("NORMAL_UPDATE", server.baseUrl() + "update/check")
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val progress = ShadowDialog.getLatestDialog()
        waitFor("download") { !progress.isShowing }
        assertFalse(File(activity.getExternalFilesDir(null), "newVersion.apk").exists())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun adConfigIsFetchedOnceADay() {
        server.answer("tab/getPlayOption", File("stubs/data/tab/getPlayOption.json").readText()
            .replace("\"rewardAdFree\": 5", "\"rewardAdFree\": 7").replace("\"rewardAdTabOnlyCsj\": false", "\"rewardAdTabOnlyCsj\": true"))
        fun fetches() = server.received().count { it.path == "tab/getPlayOption" }
        val before = fetches()
        start()
        waitFor("ad config") { AdConstants.REWARD_AD_FREE == 7 }
        assertEquals(true, AdConstants.REWARD_AD_TAB_ONLY_CSJ)
        assertEquals(true, AdConstants.REWARD_AD_TAB_CSJ)

        start()
        Thread.sleep(300)
        assertEquals(before + 1, fetches())
        // A day later the stored configuration has expired and is fetched again.
        app.getSharedPreferences("aikan_shared_preferences", Context.MODE_PRIVATE).edit()
            .putLong(AdConstants.EXPIRE_KEY + "_expiration", System.currentTimeMillis() - 1).commit()
        start()
        waitFor("second fetch") { fetches() == before + 2 }
    }
}
