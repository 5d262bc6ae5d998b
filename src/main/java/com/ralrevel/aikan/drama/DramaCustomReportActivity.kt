package com.ralrevel.aikan.drama

import android.os.Bundle

/** The feedback form for one drama episode, opened by the player's report button. */
class DramaCustomReportActivity : ReportActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        etContent.setText("#${intent.getLongExtra("drama_group_id", -1)} ")
    }
}
