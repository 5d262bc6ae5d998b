package com.ralrevel.aikan.drama

import android.content.Intent

/** The player with the custom report page and the SDK's own reward dialog. */
class DramaDetailConfigActivity : DramaHomeActivity() {
    override fun putDetailExtras(intent: Intent) {
        intent.putExtra("key_custom_report_page", true)
        intent.putExtra("key_drama_hide_reward_dialog", false)
    }
}
