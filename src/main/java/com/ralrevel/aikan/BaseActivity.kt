/*
 * Base activity with two helpers: a short toast posted to the UI thread so any thread can call it,
 * and opening WebViewActivity with the URL under "extra_url".
 */
package com.ralrevel.aikan

import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralrevel.aikan.drama.WebViewActivity

open class BaseActivity : AppCompatActivity() {


    fun showToast(message: String) {
        runOnUiThread {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }


    fun showWebView(url: String) {
        Intent(this, WebViewActivity::class.java).apply {
            putExtra("extra_url", url)
            startActivity(this)
        }
    }
}
