/*
 * Drives ChaseFragment's tab bar. Selecting a tab restyles its label, reloads the current page and
 * rewires the shared edit button for that tab. Tab 0 (history) gets a clear-all action. Tab 1
 * (favourites) gets an edit toggle plus a delete button. Deleting favourites starts one SDK
 * unfavour call per drama, waits for all of them, then refreshes the parent and the current page
 * on the main thread.
 */
package com.ralrevel.aikan.main

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.Button
import android.widget.TextView
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXOthers
import com.google.android.material.tabs.TabLayout
import com.ralrevel.aikan.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class ChaseTabListener(val fragment: ChaseFragment) : TabLayout.OnTabSelectedListener {

    /**
     * Turns the SDK's callback-based favorDrama (false removes the favourite) into a suspend call.
     * The deferred completes true on success and false on error, so the caller resumes only after
     * the SDK answers.
     */
    suspend fun doDeleteCollect(drama: DJXDrama): Boolean {
        val request = CompletableDeferred<Boolean>()
        DJXSdk.service().favorDrama(
            drama.id,
            false,
            object : IDJXService.IDJXCallback<Any?> {
                override fun onSuccess(data: Any?, others: DJXOthers?) {
                    request.complete(true)
                }

                override fun onError(code: Int, msg: String?) {
                    request.complete(false)
                }
            }
        )
        return request.await()
    }

    /**
     * Both tabs share the edit_button_text view and editLinearLayout, so each selection must
     * overwrite the label and click listener left by the other tab.
     */
    private fun configureDeleteHistoryButton() {

        fragment.view?.findViewById<TextView>(R.id.edit_button_text)?.setText("清空")
        fragment.editLinearLayout.setOnClickListener(ClearHistoryClickListener(this))
    }

    private fun configureEditFavoritesButton(deleteButton: Button) {
        // 配置按钮
        fragment.view?.findViewById<TextView>(R.id.edit_button_text)?.setText("编辑")
        fragment.editLinearLayout.setOnClickListener(EditModeClickListener(this))
        deleteButton.setOnClickListener(DeleteButtonClickListener(this))
    }

    private fun setButtonListener(position: Int) {
        when (position) {
            0 -> configureDeleteHistoryButton()
            1 -> {
                // 收藏页面的逻辑
                val deleteButton = fragment.requireActivity().findViewById<Button>(R.id.delete_button)
                configureEditFavoritesButton(deleteButton)
            }
        }
    }


    /**
     * Failed removals are not reported, because each result is only awaited. A null or empty list
     * still refreshes the fragment and dismisses the dialog.
     */
    suspend fun deleteCollectData(dataList: List<DJXDrama>?, dialog: DialogInterface? = null) {
        val deferredList = dataList?.map {
            CoroutineScope(Dispatchers.Default).async {
                doDeleteCollect(it)
            }
        }
        deferredList?.awaitAll()
        // Switches to the main thread for the view work and the dismiss, whatever dispatcher the
        // caller used.
        withContext(Dispatchers.Main) {
            fragment.updateParentFragment()
            fragment.loadCurrentFragmentData()
            dialog?.dismiss()
        }
    }


    override fun onTabSelected(tab: TabLayout.Tab) {
        // Assumes every tab's custom view is a TextView; any other view fails this cast.
        val textView = tab.customView as TextView
        textView.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(fragment.resources.getColor(R.color.colorAccent))
            setTypeface(null, Typeface.BOLD)
        }
        fragment.loadCurrentFragmentData()
        setButtonListener(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        val textView = tab.customView as TextView
        textView.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(Color.WHITE)
            setTypeface(null, Typeface.NORMAL)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
