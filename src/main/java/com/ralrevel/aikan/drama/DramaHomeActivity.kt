/*
 * Lists up to 20 recommended dramas from the DJX SDK in a plain ListView. A tap hands the chosen
 * drama to DramaDetailActivity through static fields and then starts that activity. Subclasses
 * choose the player's configuration only by overriding putDetailExtras, which openDrama calls just
 * before startActivity.
 */
package com.ralrevel.aikan.drama

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams

/**
 * Recommended dramas; a tap opens the drama in DramaDetailActivity with [putDetailExtras].
 */
open class DramaHomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listView = ListView(this)
        setContentView(listView)
        // If the SDK has not started, only a toast is shown; no request is made and the list stays
        // empty.
        if (!DJXSdk.isStartSuccess()) {
            Toast.makeText(this, "sdk还未初始化", Toast.LENGTH_SHORT).show()
            return
        }
        // Asks for page 1 with 20 items.
        DJXSdk.service().requestAllDramaByRecommend(1, 20, object : IDJXService.IDJXDramaCallback {
            override fun onSuccess(dramaList: List<DJXDrama>?, map: MutableMap<String?, Any?>?) {
                // A null list becomes an empty list, so the adapter is still set and the screen
                // shows no rows.
                val dramas = dramaList ?: emptyList()
                // The callback thread is not guaranteed to be the main thread, so the adapter and
                // listener are set through runOnUiThread.
                runOnUiThread {
                    listView.adapter = ArrayAdapter(this@DramaHomeActivity,
                        android.R.layout.simple_list_item_1, dramas.map { "${it.title} (${it.total}集)" })
                    // The position indexes the same dramas list that built the labels, so each row
                    // opens its own drama.
                    listView.setOnItemClickListener { _, _, position, _ -> openDrama(dramas[position]) }
                }
            }

            override fun onError(code: Int, msg: String?) {
                runOnUiThread { Toast.makeText(this@DramaHomeActivity, "请求失败", Toast.LENGTH_SHORT).show() }
            }
        })
    }

    private fun openDrama(drama: DJXDrama) {
        // The drama travels through static fields rather than the intent, so both fields must be
        // set before startActivity.
        DramaDetailActivity.outerDrama = drama
        DramaDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT
        val intent = Intent(this, DramaDetailActivity::class.java)
        putDetailExtras(intent)
        startActivity(intent)
    }

    /** The DramaDetailActivity extras of this screen's configuration; none for the plain player. */
    protected open fun putDetailExtras(intent: Intent) {}
}
