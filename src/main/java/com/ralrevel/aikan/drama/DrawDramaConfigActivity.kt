package com.ralrevel.aikan.drama

import android.content.Intent

/** The player as an endless vertical feed with draw ads between episodes. */
class DrawDramaConfigActivity : DramaHomeActivity() {
    override fun putDetailExtras(intent: Intent) {
        intent.putExtra("key_drama_enable_infinity", true)
        intent.putExtra("key_drama_insert_draw_ad", true)
    }
}
