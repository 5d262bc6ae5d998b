/*
 * A bottom sheet whose onCreate queries DJXSdk for combos and adds one button per combo; tapping
 * one builds the JSON order for the listener and closes the dialog, and a failed query shows a
 * toast instead. The setters must run before the first show, since onCreate reads payType and
 * dramaId once, for the title and for the query.
 */
package com.ralrevel.aikan.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXCombo
import com.bytedance.sdk.djx.model.DJXOthers
import com.google.gson.Gson
import com.ralrevel.aikan.R

/**
 * Lists the SDK's price combos of the pay type (1 = VIP, 2 = single drama); the chosen one is
 * handed to the listener as order parameters.
 */
class VipDialog(context: Context) : Dialog(context, R.style.media_BottomDialog) {

    /**
     * Defaults to 1; any other value picks the second title.
     */
    private var payType = 1
    /**
     * 0 or less means no drama: the query sends an empty id and the order leaves out drama_id.
     */
    private var dramaId = 0L
    private var listener: IVipListener? = null

    interface IVipListener {
        fun onPay(orderParams: String)
    }

    fun setPayType(payType: Int): VipDialog {
        this.payType = payType
        return this
    }

    fun setDramaId(dramaId: Long): VipDialog {
        this.dramaId = dramaId
        return this
    }

    fun setListener(listener: IVipListener): VipDialog {
        this.listener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_vip)
        findViewById<TextView>(R.id.tv_vip_title).text = if (payType == 1) "开通会员" else "购买短剧"
        findViewById<View>(R.id.iv_vip_close).setOnClickListener { dismiss() }
        val combos = findViewById<LinearLayout>(R.id.ll_vip_combos)
        DJXSdk.service().getCombos(if (dramaId > 0) dramaId.toString() else "", payType,
            object : IDJXService.IDJXCallback<List<DJXCombo>> {
                override fun onSuccess(data: List<DJXCombo>?, others: DJXOthers?) {
                    // A null list adds no buttons and shows no error.
                    data?.forEach { combo ->
                        combos.addView(Button(context).apply {
                            // The price is divided by 100 as a Double, so 1990 shows as ¥19.9.
                            text = "${combo.title} ¥${combo.price / 100.0}"
                            setOnClickListener { pay(combo) }
                        })
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    Toast.makeText(context, "获取套餐失败：$code, $msg", Toast.LENGTH_LONG).show()
                }
            })
    }

    private fun pay(combo: DJXCombo) {
        // mutableMapOf keeps insertion order, so with payType 2 and dramaId 42 the JSON lists
        // combo_id, then pay_type 2, then drama_id 42.
        val params = mutableMapOf<String, Any>("combo_id" to combo.id, "pay_type" to payType)
        if (dramaId > 0) params["drama_id"] = dramaId
        listener?.onPay(Gson().toJson(params))
        dismiss()
    }

    override fun show() {
        // Runs after super.show, so the bottom gravity and full width apply to the shown window.
        super.show()
        window?.apply {
            setGravity(Gravity.BOTTOM)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }
    }
}
