package app.ui.animation

import android.app.Activity

import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

import org.json.JSONObject

import pay.core.ActionInfo
import pay.core.GaltaNorCallBackCenter

/**
 * DyPay SDK 反射调用封装
 *
 * 包括：创建 DyPay 实例、构造回调代理、调用 pay 方法。
 */
object DyPayLauncher {

    /**
     * 反射调用 DyPay SDK 执行支付
     *
     * @param activity         当前 Activity（用于创建 DyPay 实例）
     * @param payParams        支付参数 JSON 字符串
     * @param showLoading      是否展示加载态
     * @param invocationHandler 动态代理处理器，用于处理 DyPay 的支付结果回调
     */
    fun invokePay(
            activity: Activity?,
            payParams: String?,
            showLoading: Boolean,
            invocationHandler: InvocationHandler,
    ) {
        try {
            val dyPayClass = Class.forName("com.ss.android.dypay.api.DyPay")
            val resultCallbackClass = Class.forName("com.ss.android.dypay.api.IDyPayResultCallback")

            val dyPay = dyPayClass.getConstructor(Activity::class.java).newInstance(activity)

            val payMethod = dyPayClass.getDeclaredMethod(
                "pay",
                String::class.java,
                resultCallbackClass,
                Boolean::class.javaPrimitiveType,
            )

            val callbackProxy = Proxy.newProxyInstance(
                resultCallbackClass.classLoader,
                arrayOf(resultCallbackClass),
                invocationHandler,
            )

            payMethod.invoke(dyPay, payParams, callbackProxy, showLoading)
        } catch (e: Exception) {
            (invocationHandler as? PayResultHandler)?.callback?.onResult(2, e.message ?: "")
        }
    }

    /**
     * 启动 DyPay 支付流程
     *
     * @param params        DyPay 支付参数 JSON 字符串
     * @param actionInfo    ActionInfo，包含当前 Activity 上下文
     * @param callback      支付结果回调
     * @param trackInfo     附加参数 JSON 字符串（包含 track_info 与 show_loading）
     */
    fun launchPay(
            params: String?,
            actionInfo: ActionInfo?,
            callback: IH5PayCallback?,
            trackInfo: String?,
    ) {
        try {
            @Suppress("UNUSED_VARIABLE")
            val payResult = JSONObject(params)

            var showLoading = true
            if (trackInfo != null && trackInfo.isNotEmpty()) {
                val json = JSONObject(trackInfo)
                GaltaNorCallBackCenter.getInstance().setTrackInfo(json.optJSONObject("track_info"))
                if (json.has("show_loading")) {
                    showLoading = json.optInt("show_loading") != 0
                }
            }

            val activity = actionInfo?.context as? Activity
            invokePay(activity, params, showLoading, PayResultHandler(callback))
        } catch (_: Exception) {
        }
    }
}
