/*
 * Drives the feedback form through its checks, a failed send and a successful send against the
 * shared server, and checks the version screen against the package manager. The send's answer is
 * swapped for a failure only inside try, and finally puts back the answer read from stubs/data, so
 * later tests get the normal reply.
 */
package com.ralrevel.aikan.drama

import android.os.Looper
import android.widget.EditText
import com.ralrevel.aikan.AppStartTest
import com.ralrevel.aikan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The feedback form, opened by class name as the "My" page's tab does. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    /**
     * The server is shared through AppStartTest's companion, so any answer changed here stays for
     * other tests unless restored.
     */
    private val server = AppStartTest.server

    @Test
    fun feedbackIsCheckedThenSent() {
        server.pointHere("backend.example")
        val activity = Robolectric.buildActivity(Class.forName("com.ralrevel.aikan.drama.ReportActivity") as Class<ReportActivity>).setup().get()
        val commit = activity.findViewById<android.view.View>(R.id.tvCommit)
        commit.performClick()
        // Content is checked before contact: with both fields empty, only the content message
        // shows.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etInput).setText("第三集没有声音")
        commit.performClick()
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etContact).setText("13800000000")
        // A failed send keeps the form open with what was typed, to send again.
        server.answer("report/send", """{"code": 1, "msg": "busy", "data": null}""")
        try {
            commit.performClick()
            AppStartTest.waitFor("failure") { ShadowToast.getTextOfLatestToast() == "反馈失败" }
            assertFalse(activity.isFinishing)
        } finally {
            // The path is relative to the working directory, so the tests must run from the module
            // holding stubs.
            server.answer("report/send", java.io.File("stubs/data/report/send.json").readText())
        }
        assertEquals("第三集没有声音", activity.findViewById<EditText>(R.id.etInput).text.toString())
        commit.performClick()

        // Polls for up to 15000 ms, idling the main looper and sleeping 20 ms each round so posted
        // callbacks can run; the assert fails once the deadline passes.
        val end = System.currentTimeMillis() + 15000
        while (ShadowToast.getTextOfLatestToast() != "反馈成功") {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The server must have received both the typed feedback and the contact in one report/send
        // body.
        assertTrue(server.received().any { it.path == "report/send" && it.body.contains("第三集没有声音") && it.body.contains("13800000000") })
        // A successful send finishes the form, unlike the failure above.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun versionScreenShowsTheInstalledApp() {
        val activity = Robolectric.buildActivity(Class.forName("com.ralrevel.aikan.drama.VersionActivity") as Class<VersionActivity>).setup().get()
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        // versionName may be null, so orEmpty makes the expected text empty in that case.
        assertEquals(info.versionName.orEmpty(), activity.findViewById<android.widget.TextView>(R.id.version_text).text.toString())
        assertEquals("com.ralrevel.aikan", activity.findViewById<android.widget.TextView>(R.id.package_name_text).text.toString())
        assertEquals(activity.applicationInfo.loadLabel(activity.packageManager).toString(), activity.findViewById<android.widget.TextView>(R.id.app_name_text).text.toString())
    }
}
