/*
 * Wraps a platform AlertDialog.Builder around a caller-supplied layout, filling its title, message
 * and two buttons by view id, and returns itself from each setter so calls can chain. Button
 * clicks pass the dialog kept by create() to the given listeners, so a click before create() hands
 * them null.
 */
package com.ralrevel.aikan.main.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ralrevel.aikan.R

class CustomAlertDialog(
    context: Context,
    private val customView: View
) {
    private val builder: AlertDialog.Builder = AlertDialog.Builder(context)
    /**
     * Stays null until create() runs, and each later create() call replaces it.
     */
    private var dialog: AlertDialog? = null

    fun setTitle(title: String): CustomAlertDialog {
        (customView.findViewById<View>(R.id.dialog_title) as TextView).text = title
        return this
    }

    fun setMessage(message: String): CustomAlertDialog {
        (customView.findViewById<View>(R.id.dialog_message) as TextView).text = message
        return this
    }

    fun setPositiveButton(
        text: String,
        listener: DialogInterface.OnClickListener
    ): CustomAlertDialog {
        val positiveButton: Button = customView.findViewById(R.id.positive_button)
        positiveButton.text = text
        positiveButton.setOnClickListener { // 调用监听器，传入所建的对话框和按钮类型（POSITIVE）
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        }
        return this
    }

    fun setNegativeButton(
        text: String,
        listener: DialogInterface.OnClickListener
    ): CustomAlertDialog {
        val negativeButton: Button = customView.findViewById(R.id.negative_button)
        negativeButton.text = text
        negativeButton.setOnClickListener { // 调用监听器，传入所建的对话框和按钮类型（NEGATIVE）
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        }
        return this
    }

    fun setCancelable(cancelable: Boolean): CustomAlertDialog {
        builder.setCancelable(cancelable)
        return this
    }

    fun create(): AlertDialog {
        builder.setView(customView)
        // Storing the built dialog here is what the button listeners read when clicked.
        return builder.create().also { dialog = it }
    }
}
