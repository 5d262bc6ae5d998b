/*
 * Tests phone login and the profile screen under Robolectric, with the same server and per-test
 * preparation as AppStartTest. Login goes from the phone screen, which checks the number and the
 * terms box before asking for a code, to the code screen, which signs in once six digits are
 * entered. On success the session is stored in the aikan_account_key preferences that every test
 * reads through account. The profile tests pick images through the Gallery provider, upload them,
 * and save through the server. A test that rewrites an answer puts it back in a finally block,
 * because the server outlives each test.
 */
package com.ralrevel.aikan.drama

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.ralrevel.aikan.AppStartTest
import com.ralrevel.aikan.AppStartTest.Companion.waitFor
import com.ralrevel.aikan.MainActivity
import com.ralrevel.aikan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Phone login (SMS code, then the 6-digit code) and the profile screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private val server = AppStartTest.server
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds the token, nickname, account id and avatar URL that login and the profile screen
     * write.
     */
    private val account = app.getSharedPreferences("aikan_account_key", Context.MODE_PRIVATE)

    @Before
    fun pointTheBackendHere() {
        AppStartTest.setUp()
        // Runs after the shared preparation, so the backend.example host is set on the prepared
        // server.
        server.pointHere("backend.example")
    }

    private fun waitForToast(text: String) = waitFor(text) { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun phoneNumberAndSmsCodeLogIn() {
        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        val request = phone.findViewById<Button>(R.id.btnRequestCode)
        phone.findViewById<EditText>(R.id.etPhoneNumber).setText("12812345678")
        phone.findViewById<CheckBox>(R.id.cbAgreeTerms).isChecked = true
        // With the terms box checked, a number starting 128 keeps the request button disabled and
        // one starting 138 enables it.
        assertFalse(request.isEnabled)
        phone.findViewById<EditText>(R.id.etPhoneNumber).setText("13812345678")
        assertTrue(request.isEnabled)

        phone.findViewById<android.view.View>(R.id.service_terms).performClick()
        // The terms link opens a screen that gets its page address as the extra_url extra.
        assertEquals("https://terms.example/service", shadowOf(phone).nextStartedActivity.getStringExtra("extra_url"))
        request.performClick()
        waitForToast("验证码发送成功")
        assertTrue(server.received().any { it.path == "account/verifyCode" && it.body.contains("13812345678") })
        val next = shadowOf(phone).nextStartedActivity
        assertEquals(VerifyCodeActivity::class.java.name, next.component!!.className)

        // The intent the phone screen started is reused, so the code screen gets whatever it
        // carries, such as the number.
        val verify = Robolectric.buildActivity(VerifyCodeActivity::class.java, next).setup().get()
        val boxes = listOf(R.id.et_code_1, R.id.et_code_2, R.id.et_code_3, R.id.et_code_4, R.id.et_code_5, R.id.et_code_6)
            .map { verify.findViewById<EditText>(it) }
        "123456".forEachIndexed { i, c -> boxes[i].setText(c.toString()) }
        waitForToast("登录成功")
        assertTrue(server.received().any { it.path == "account/login" && it.body.contains("123456") && it.body.contains("13812345678") })
        // The stored token, nickname and id are the values in the server's login answer.
        assertEquals("standin-token", account.getString("aikan_token", null))
        assertEquals("看剧用户", account.getString("aikan_nick_name", null))
        assertEquals("10001", account.getString("aikan_account_id", null))
        assertEquals(MainActivity::class.java.name, shadowOf(verify).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongSmsCodeClearsTheBoxes() {
        // Code 1 makes login fail. The stub answer is put back in finally, because the server is
        // shared with later tests.
        server.answer("account/login", """{"code": 1, "msg": "bad code", "data": null}""")
        try {
            val intent = Intent(app, VerifyCodeActivity::class.java).putExtra("phoneNumber", "13812345678")
            val verify = Robolectric.buildActivity(VerifyCodeActivity::class.java, intent).setup().get()
            val boxes = listOf(R.id.et_code_1, R.id.et_code_2, R.id.et_code_3, R.id.et_code_4, R.id.et_code_5, R.id.et_code_6)
                .map { verify.findViewById<EditText>(it) }
            "654321".forEachIndexed { i, c -> boxes[i].setText(c.toString()) }
            waitForToast("登录失败")
            // A failed login empties all six boxes and stores no token.
            waitFor("boxes cleared") { boxes.all { it.text.isEmpty() } }
            assertEquals(null, account.getString("aikan_token", null))
        } finally {
            server.answer("account/login", File("stubs/data/account/login.json").readText())
        }
    }

    /** The gallery: a picked image as the media provider describes it. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers by the URI's last segment: "gone" gives a cursor with a data column but no row,
         * "nopath" a row without a data column, and anything else one row holding the temp image's
         * path.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor = when (uri.lastPathSegment) {
            "gone" -> MatrixCursor(arrayOf(MediaStore.Images.Media.DATA))
            "nopath" -> MatrixCursor(arrayOf(MediaStore.Images.Media.DISPLAY_NAME)).apply { addRow(arrayOf("a.png")) }
            else -> MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(picked.path)) }
        }
        override fun getType(uri: Uri): String = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

        /**
         * Created once when the class is first used: a three-byte temp file whose path the
         * provider hands out.
         */
        companion object { val picked: File = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) } }
    }

    @Test
    fun profilePicksUploadsAndSavesTheAvatarAndNickname() {
        account.edit().putString("aikan_token", "t1").putString("aikan_nick_name", "老用户").putString("aikan_head_pic", "").commit()
        // Registers the provider under the gallery.test authority used in the picked URIs below.
        Robolectric.setupContentProvider(Gallery::class.java, "gallery.test")
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        val profile = screen.get()
        val nickname = profile.findViewById<EditText>(R.id.nickname)
        assertEquals("老用户", nickname.text.toString())

        // Asked for the image permission first (SDK 35); once granted, the picker opens.
        profile.profileImage.performClick()
        // The first tap only asks for READ_MEDIA_IMAGES; the picker opens after the result arrives
        // with request code 1.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(profile).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        profile.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_MEDIA_IMAGES), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val chooser = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)

        // A pick the provider gives no file path for (no row, no path column) uploads nothing.
        for (none in listOf("gone", "nopath")) shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.test/images/$none")))
        assertEquals("", profile.newImageUrl)
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.test/images/1")))
        // A pick with a path is uploaded, and newImageUrl takes the URL from the server's answer.
        waitFor("upload") { profile.newImageUrl == "https://image.media.example/avatar/standin.png" }
        // The upload is a multipart body with a part named file.
        assertTrue(server.received().any { it.path == "storage/uploadFile" && it.body.contains("name=\"file\"") })

        // Leaving the app and coming back keeps the new avatar and the typed nickname.
        nickname.setText("新名字")
        // A full stop and restart keeps the typed nickname and the uploaded avatar URL.
        screen.pause().stop().restart().start().resume()
        assertEquals("新名字", nickname.text.toString())
        profile.findViewById<Button>(R.id.confirm_button).performClick()
        waitFor("saved and closed") { account.getString("aikan_nick_name", null) == "新名字" && profile.isFinishing }
        assertEquals("https://image.media.example/avatar/standin.png", account.getString("aikan_head_pic", null))
        // The save request carries the new nickname and sends the stored token t1 in its Token
        // header.
        assertTrue(server.received().any { it.path == "account/modifyUser" && it.body.contains("新名字") && it.headers["Token"]?.contains("t1") == true })
    }

    @Test
    fun profileWithoutLoginGoesHome() {
        // With no stored token the profile screen finishes at once and opens MainActivity.
        val profile = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        assertTrue(profile.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }
}
