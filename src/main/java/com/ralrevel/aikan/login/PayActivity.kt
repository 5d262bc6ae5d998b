/*
 * Starts a payment for a VIP purchase or for a single drama entered by id, both through VipDialog.
 * Each button opens the dialog with its own pay type and the shared vipListener. When the dialog
 * reports order parameters, the listener passes them to DJXSdk.service().pay and shows a toast
 * with the outcome.
 */
package com.ralrevel.aikan.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXOrder
import com.bytedance.sdk.djx.model.DJXOthers
import com.ralrevel.aikan.R
import com.ralrevel.aikan.views.VipDialog

class PayActivity : AppCompatActivity() {

    private val etDrama: EditText by lazy { findViewById(R.id.et_pay_drama) }

    /**
     * One listener serves both pay paths, so results are reported the same way whichever button
     * started the payment.
     */
    private val vipListener = object: VipDialog.IVipListener {
        override fun onPay(orderParams: String) {
            DJXSdk.service().pay(orderParams, object : IDJXService.IDJXCallback<DJXOrder?> {
                override fun onError(code: Int, msg: String?) {
                    Toast.makeText(this@PayActivity, "支付失败：$code, $msg", Toast.LENGTH_LONG).show()
                }

                override fun onSuccess(data: DJXOrder?, others: DJXOthers?) {
                    Toast.makeText(this@PayActivity, "支付成功", Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    private fun doPayDrama() {
        val dramaId = try {
            // Example: "12" gives 12 and opens the dialog; "abc" or an empty field gives null, and
            // "0" or "-3" fail the positive check, so all three end in the toast below.
            etDrama.text.toString().toLongOrNull()
        }catch (_: Throwable){
            null
        }
        if(dramaId != null && dramaId > 0) {
            VipDialog(this)
                .setPayType(2)
                .setDramaId(dramaId)
                .setListener(vipListener)
                .show()
        }else{
            Toast.makeText(this, "短剧id为空", Toast.LENGTH_LONG).show()
        }
    }

    private fun doPayVip() {
        VipDialog(this)
            .setPayType(1)
            .setListener(vipListener)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)

        findViewById<View>(R.id.btn_pay_pay_vip)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                doPayVip()
            }
        })

        findViewById<View>(R.id.btn_pay_pay_drama)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                doPayDrama()
            }
        })
    }

}
