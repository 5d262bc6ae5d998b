/*
 * Fetches five kinds of pay data from DJXSdk.service(), namely VIP info, paid dramas, orders,
 * protocols and combos, each behind its own button, and prints the result into one text view.
 * Every request method follows the same path. On success it logs the data and writes it to infoTv;
 * on error it logs, writes the code and message to infoTv and shows a toast. Because the methods
 * share only infoTv, overlapping requests overwrite each other and the view shows whichever
 * callback runs last. Nothing is requested until a button is clicked.
 */
package com.ralrevel.aikan.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXCombo
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXOrder
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.model.DJXProtocol
import com.bytedance.sdk.djx.model.DJXVip
import com.ralrevel.aikan.R
import com.ralrevel.aikan.utils.DemoLog
import com.ralrevel.aikan.utils.JsonFormat

class PayApiActivity : AppCompatActivity() {

    /**
     * Resolved lazily in a callback, which can only come after onCreate has set the layout because
     * every request starts from a button click.
     */
    private val infoTv: TextView by lazy { findViewById(R.id.tv_pay_api_info) }

    @SuppressLint("SetTextI18n")
    private fun requestCombos() {
        // The empty string and 0 are passed as they stand; the nullable list, with nullable items,
        // goes to JsonFormat without a null check.
        DJXSdk.service().getCombos("", 0, object : IDJXService.IDJXCallback<List<DJXCombo?>?> {
            override fun onError(code: Int, msg: String?) {
                DemoLog.e(TAG, "requestCombos error code = $code, msg = $msg")
                // The error text replaces any earlier result, so a stale list is not left on
                // screen after a failure.
                infoTv.text = "error: $code, $msg"
                Toast.makeText(this@PayApiActivity, "获取失败：$code, $msg", Toast.LENGTH_LONG).show()
            }

            override fun onSuccess(data: List<DJXCombo?>?, others: DJXOthers?) {
                DemoLog.d(TAG, "requestCombos success, combos = $data")
                infoTv.text = JsonFormat.format(data)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun requestDrama() {
        // The 1 is passed as given, and the result is printed through JsonFormat like the combos.
        DJXSdk.service().queryPayDramas(1, object : IDJXService.IDJXCallback<List<DJXDrama?>?> {
            override fun onError(code: Int, msg: String?) {
                DemoLog.e(TAG, "queryPayDramas error code = $code, msg = $msg")
                infoTv.text = "error: $code, $msg"
                Toast.makeText(this@PayApiActivity, "获取失败：$code, $msg", Toast.LENGTH_LONG).show()
            }

            override fun onSuccess(data: List<DJXDrama?>?, others: DJXOthers?) {
                DemoLog.d(TAG, "queryPayDramas success, dramas = $data")
                infoTv.text = JsonFormat.format(data)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun requestOrder() {
        DJXSdk.service().queryPayOrders(1, object : IDJXService.IDJXCallback<List<DJXOrder?>?> {
            override fun onError(code: Int, msg: String?) {
                DemoLog.e(TAG, "queryPayOrders error code = $code, msg = $msg")
                infoTv.text = "error: $code, $msg"
                Toast.makeText(this@PayApiActivity, "获取失败：$code, $msg", Toast.LENGTH_LONG).show()
            }
            override fun onSuccess(data: List<DJXOrder?>?, others: DJXOthers?) {
                DemoLog.d(TAG, "queryPayOrders success, orders = $data")
                infoTv.text = JsonFormat.format(data)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun requestProtocol() {
        // Unlike the drama and order queries, this call takes no argument besides the callback.
        DJXSdk.service().getPayProtocol(object : IDJXService.IDJXCallback<List<DJXProtocol?>?> {
            override fun onError(code: Int, msg: String?) {
                DemoLog.e(TAG, "getPayProtocol error code = $code, msg = $msg")
                infoTv.text = "error: $code, $msg"
                Toast.makeText(this@PayApiActivity, "获取失败：$code, $msg", Toast.LENGTH_LONG).show()
            }
            override fun onSuccess(data: List<DJXProtocol?>?, others: DJXOthers?) {
                DemoLog.d(TAG, "getPayProtocol success, protocol = $data")
                infoTv.text = JsonFormat.format(data)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun requestVip() {
        DJXSdk.service().queryPayVips(object : IDJXService.IDJXCallback<DJXVip?> {
            override fun onError(code: Int, msg: String?) {
                DemoLog.e(TAG, "queryPayVips error code = $code, msg = $msg")
                infoTv.text = "error: $code, $msg"
                Toast.makeText(this@PayApiActivity, "获取失败：$code, $msg", Toast.LENGTH_LONG).show()
            }
            override fun onSuccess(data: DJXVip?, others: DJXOthers?) {
                DemoLog.d(TAG, "queryPayVips success, vips = $data")
                // Unlike the list requests, the single DJXVip is shown with toString rather than
                // JsonFormat, and a null result prints as "null".
                infoTv.text = data.toString()
            }
        })
    }

    /**
     * Only wires the five buttons; the ?. on each findViewById skips a button the layout lacks
     * instead of throwing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_api)

        findViewById<View>(R.id.btn_pay_api_vip)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requestVip()
            }
        })

        findViewById<View>(R.id.btn_pay_api_drama)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requestDrama()
            }
        })

        findViewById<View>(R.id.btn_pay_api_order)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requestOrder()
            }
        })

        findViewById<View>(R.id.btn_pay_api_protocol)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requestProtocol()
            }
        })

        findViewById<View>(R.id.btn_pay_api_combos)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requestCombos()
            }
        })
    }

    companion object {
        /**
         * Shared by the DemoLog calls of every request, so success and error lines can be filtered
         * together.
         */
        private const val TAG = "PayApiActivity"
    }
}
