/*
 * Handles a click on the delete button for collected records. It takes the page at position 1 of
 * the host fragment's view pager and acts only if that page is a CollectFragment. If nothing is
 * checked it shows a toast; otherwise it shows a confirmation dialog. Confirming hands the checked
 * items and the dialog to the listener's deleteCollectData inside a coroutine on the main
 * dispatcher.
 */
package com.ralrevel.aikan.main

import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ralrevel.aikan.R
import com.ralrevel.aikan.main.dialog.CustomAlertDialog
import com.ralrevel.aikan.main.fragments.CollectFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteButtonClickListener(val listener: ChaseTabListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        val itemId = 1
        // instantiateItem returns the page object for position 1; the safe cast yields null when
        // it is not a Fragment, so the is-check fails and the click does nothing.
        val fragment = (listener.fragment.viewPager.adapter?.instantiateItem(listener.fragment.viewPager, itemId) as? Fragment)
        if (fragment is CollectFragment ) {
            // If collectAdapter has not been assigned yet, this is treated as an empty selection.
            val checkedItems = try { fragment.collectAdapter.getCheckedItems() } catch (e: UninitializedPropertyAccessException) { emptyList() }
            if (checkedItems.isEmpty()) {
                Toast.makeText(listener.fragment.requireContext(), "请选择要删除的收藏记录", Toast.LENGTH_SHORT).show()
                return
            }

            val dialogView = LayoutInflater.from(listener.fragment.context).inflate(R.layout.dialog_delete_collect, null)
            val dialog = CustomAlertDialog(listener.fragment.requireContext(), dialogView)
                .setTitle("提示")
                .setMessage("是否删除收藏记录？")
                .setCancelable(true)
            // The dialog is created before its buttons are set, so both button handlers can refer
            // to it.
            val alertDialog = dialog.create()
            dialog.setPositiveButton("确定") { _, _ ->
                CoroutineScope(Dispatchers.Main).launch {
                    // The checked list was captured when the button was clicked, not when deletion
                    // is confirmed.
                    listener.deleteCollectData(checkedItems, alertDialog)
                }
            }
                .setNegativeButton("取消") { _, _ -> alertDialog.dismiss() }
            alertDialog.show()
        }
    }
}
