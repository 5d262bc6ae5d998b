package com.ralrevel.aikan.drama

import android.content.Intent

/** The player as a bare card: one drama, no top / bottom info, no more-menu, no draw ads. */
class DramaCardConfigActivity : DramaHomeActivity() {
    override fun putDetailExtras(intent: Intent) {
        intent.putExtra("key_drama_enable_infinity", false)
        intent.putExtra("key_drama_insert_draw_ad", false)
        intent.putExtra("key_drama_hide_top_info", true)
        intent.putExtra("key_drama_hide_bottom_info", true)
        intent.putExtra("key_drama_hide_more", true)
    }
}
