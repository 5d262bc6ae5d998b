/*
 * Handles a tap on the history tab's edit button by showing a confirmation dialog. Confirming asks
 * the SDK to clear the whole drama history. It then refreshes the parent and the current page and
 * closes the dialog.
 */
package com.ralrevel.aikan.main

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.ralrevel.aikan.R
import com.ralrevel.aikan.main.dialog.CustomAlertDialog

class ClearHistoryClickListener(
        private val tabListener: ChaseTabListener
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialogView = LayoutInflater
                .from(tabListener.fragment.context)
                .inflate(R.layout.dialog_delete_history, null)

            val customDialog = CustomAlertDialog(tabListener.fragment.requireContext(), dialogView)
                .setTitle("提示")
                .setMessage("目前删除功能会清空全部历史记录！")
                .setCancelable(true)
            // The dialog is created before the buttons are set, so both button lambdas can capture
            // it in order to dismiss it.
            val dialog = customDialog.create()
            customDialog
                .setPositiveButton("确定", DialogInterface.OnClickListener { _, _ ->
                    DJXSdk.service().clearDramaHistory(object : IDJXService.IDJXDramaCallback {
                        // The refresh and the dismiss run only after the SDK reports that the
                        // clear succeeded.
                        override fun onSuccess(dataList: List<out DJXDrama>?, info: MutableMap<String?, Any?>?) {
                            tabListener.fragment.updateParentFragment()
                            tabListener.fragment.loadCurrentFragmentData()
                            dialog.dismiss()
                        }
                        // On error nothing happens: the dialog stays open and no message is shown.
                        override fun onError(code: Int, msg: String?) {
                        }
                    })
                })
                .setNegativeButton("取消", DialogInterface.OnClickListener { _, _ ->
                    dialog.dismiss()
                })
            dialog.show()
        }
}
