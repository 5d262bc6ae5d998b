/*
 * Builds a full-screen WebView in code, with JavaScript on, and loads the URL passed in the
 * launching intent.
 */
package com.ralrevel.aikan.drama

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** Shows the page of the extra "extra_url". */
class WebViewActivity : AppCompatActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra("extra_url")?.let { webView.loadUrl(it) }
    }
}
