/*
 * Shows DemoLog's lines, joined by newlines, in a code-built scrolling TextView.
 */
package com.ralrevel.aikan.drama

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralrevel.aikan.utils.DemoLog

/** The recent DemoLog lines (SDK calls and their answers). */
class DramaApiLogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        // The text is copied once under DemoLog's monitor, so newer log lines appear only when the
        // activity is created again.
        text.text = synchronized(DemoLog) { DemoLog.lines.joinToString("\n") }
        setContentView(ScrollView(this).apply { addView(text) })
    }
}
