/*
 * Wraps the TTCJPay SDK: getCJInstance configures the shared TTCJPayUtils singleton with context,
 * app id, device id and optional environment from EMInfo.config, and both entry points build on
 * it. init() adds a logging monitor, registers H5, third-party payment and normal-style services,
 * warms a WebView, and reports elapsed time and outcome through EMPayEvent. pay() adds request
 * parameters and a risk-info copy, and wraps the caller's observer in EMObserver before execute.
 * EMObserver logs and forwards every callback, and releases the SDK after forwarding any pay
 * result except code 110.
 */
package com.alralin.empay.utils

import android.os.SystemClock
import android.webkit.WebView
import app.alipay.pay.AlipayPaymentService
import app.h5.cache.WebViewWarmer
import com.android.ttcjpaysdk.base.h5.CJPayH5Service
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.ICJPayThirdPartyPaymentService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedNormalService
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayMonitor
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import com.alralin.empay.init.EMInfo
import galtanor.counter.view.NormalStyleService
import util.ThrowableUtils
import java.lang.ref.WeakReference
import org.json.JSONObject

object TTPayHelper {

    private const val TAG = "TTPayHelper"

    /**
     * Each call reconfigures the same singleton instead of making a new one, so settings from an
     * earlier call that are not set again here stay in place.
     */
    private fun getCJInstance(): TTCJPayUtils {
        val cjUtils = TTCJPayUtils.getInstance()
            .setContext(EMInfo.context)
            .setAid(EMInfo.config?.getAppId())
            .setDid(EMInfo.config?.getDid())

        // With no config, or a null pair, no server type is set. A first value of 1 maps to server
        // type 0 and 2 maps to server type 2, both with the second value as the BOE env; any other
        // value sets nothing.
        EMInfo.config?.onPpeOrBoe()?.also {
            when (it.first) {
                1 -> cjUtils.setServerType(0)
                    .setBoeEnv(it.second)

                2 -> cjUtils.setServerType(2)
                    .setBoeEnv(it.second)
            }
        }

        return cjUtils
    }

    /**
     * Returns a new map on every call; it is empty when config or its risk info is null.
     */
    private fun riskInfo() = HashMap<String, String>().apply {
        EMInfo.config?.getRiskInfo()?.onEach {
            this[it.key] = it.value
        }
    }

    /**
     * Runs the SDK init, then the service registrations, then the WebView warm-up in that order,
     * so an exception at any step skips the steps after it.
     */
    fun init() {
        val start = SystemClock.elapsedRealtime()
        var result = 0
        var msg = "success"
        // Only Exception is caught; an Error would skip the init event below.
        try {
            getCJInstance().setMonitor(EMMonitor())
                .setIsUsingGecko(false)
                .setIsUsingTTNet(false)
                .init()
            // 收银台 H5 页面开在 H5 容器里，页面的三方支付走支付宝渠道
            CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, CJPayH5Service())
            CJPayServiceManager.getInstance().registerIService(ICJPayThirdPartyPaymentService::class.java, AlipayPaymentService())
            // 收银台页面用普通样式
            CJPayServiceManager.getInstance().registerIService(ICJPayIntegratedNormalService::class.java, NormalStyleService())
            // Inside the try, so a warm-up failure is reported as an init failure even though the
            // SDK itself started.
            WebViewWarmer.warmUp()
        } catch (e: Exception) {
            result = 1
            msg = ThrowableUtils.describe(e)
            EMPayLog.e(TAG, "empay init error: ", e)
        }
        // Sent on success and failure alike: duration in milliseconds, result 0 or 1, and
        // "success" or the exception description.
        EMPayEvent.sendInit(SystemClock.elapsedRealtime() - start, result, msg)

    }

    fun pay(params: Map<String, String?>, observer: TTCJPayObserver) {
        getCJInstance().setRequestParams(params)
            .setRiskInfoParams(riskInfo())
            .setObserver(EMObserver(observer))
            .execute()
    }

    /**
     * Only logs monitor events; nothing is forwarded.
     */
    class EMMonitor : TTCJPayMonitor {

        override fun monitorEvent(
            serviceName: String?,
            category: JSONObject?,
            metric: JSONObject?,
            extra: JSONObject?
        ) {
            EMPayLog.d(TAG, "monitorEvent: $serviceName, $category, $metric, $extra")
        }

    }

    /**
     * The wrapped observer may be null, in which case callbacks are only logged.
     */
    class EMObserver(private val observer: TTCJPayObserver?) : TTCJPayObserver {

        override fun onEvent(name: String?, params: MutableMap<String, String>?) {
            EMPayLog.d(TAG, "onEvent: $name, $params")
            this.observer?.onEvent(name, params)
        }

        override fun onMonitor(name: String?, code: Int, json: JSONObject?) {
            EMPayLog.d(TAG, "onMonitor: $name, $code, $json")
            this.observer?.onMonitor(name, code, json)
        }

        override fun onPayCallback(result: TTCJPayResult?) {
            EMPayLog.d(
                TAG,
                "onPayCallback: ${result?.code}, ${result?.describeContents()}, ${result?.callBackInfo}"
            )
            // Code 110 is not forwarded and keeps the SDK alive
            if (result?.code == 110) {
                return
            }
            this.observer?.onPayCallback(result)
            // Runs after the observer has received the result, so the observer sees it before the
            // SDK is released.
            TTCJPayUtils.getInstance().releaseAll()
        }

        override fun onWebViewInit(webRef: WeakReference<WebView>?) {
            EMPayLog.d(TAG, "onWebViewInit: $webRef")
            this.observer?.onWebViewInit(webRef)
        }

    }

}
