/*
 * Shows whether the SDK session is logged in, together with a locally stored uid, and lets the
 * user log in through LoginDialog or log out through DJXSdk.service(). Logging in, a successful
 * logout and creation all end in setTips, which reads the login state from the SDK and the uid
 * from shared preferences. The uid storage in the companion object is kept apart from the SDK
 * session, so the label pairs the SDK's current state with whatever uid was last saved.
 */
package com.ralrevel.aikan.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.model.DJXUser
import com.ralrevel.aikan.App
import com.ralrevel.aikan.R
import com.ralrevel.aikan.views.LoginDialog

class LoginActivity : AppCompatActivity() {

    /**
     * Resolved on first use, so it must not be read before setContentView; setTips, its only
     * reader, runs after onCreate has set the layout.
     */
    private val tvTips: TextView by lazy { findViewById(R.id.tv_login_tips) }

    private fun doLogin() {
        LoginDialog(this)
            .setLoginListener {
                setTips()
            }
            .show()
    }

    @SuppressLint("SetTextI18n")
    fun setTips() {
        // The uid comes from preferences, not the SDK, and is null when none was saved; the
        // logged-in text interpolates it as it is.
        val currUid = getUid()
        val service = DJXSdk.service()
        if (service.isLogin) {
            tvTips.text = "已登录：$currUid"
        }else{
            tvTips.text = "未登录"
        }
    }


    companion object{

        private const val sp_file = "demo_login_ouid"

        /**
         * getString returns null when nothing is stored under the "uid" key.
         */
        fun getUid() = (App.instance
            .getSharedPreferences(sp_file, MODE_PRIVATE)
            .getString("uid", null)
        )

        fun saveUid(uid: String) {
            App.instance
                .getSharedPreferences(sp_file, MODE_PRIVATE)
                .edit()
                .putString("uid", uid)
                .apply ()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<View>(R.id.btn_login_login)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                doLogin()
            }
        })

        findViewById<View>(R.id.btn_login_logout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // If the SDK did not start, the click does nothing and no message is shown.
                if (DJXSdk.isStartSuccess()) {
                    DJXSdk.service().logout(object : IDJXService.IDJXCallback<DJXUser?> {
                        override fun onError(code: Int, msg: String?) {
                            Toast.makeText(
                                this@LoginActivity,
                                "注销失败：$code, $msg", Toast.LENGTH_LONG
                            ).show()
                        }

                        override fun onSuccess(data: DJXUser?, others: DJXOthers?) {
                            Toast.makeText(this@LoginActivity, "注销成功", Toast.LENGTH_LONG).show()
                            setTips()
                        }
                    })
                }
            }
        })

        setTips()
    }

}
