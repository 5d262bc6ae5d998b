/*
 * Runs one JavaScript bridge call as a Runnable. It finds the named method for the caller's web
 * view (or its bridge view) and lifecycle, checks the parameters and then the privilege, invokes
 * the method, and answers the page through the callback. Each failure path sends an error result
 * and files a monitor report with the page URL, the activity's package name and the time elapsed
 * since startTime. When no method is registered, a filter or a fallback handler held by
 * JsBridgeManager gets the call first. A method's return value is sent back from here only when
 * its call type is SYNC.
 */
package app.cashier.bridge

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import app.bridge.BridgeManager
import app.bridge.BridgeMethodInvoker
import app.bridge.jsb.JsbCallback
import app.cashier.model.BridgeResult
import app.monitor.MonitorReporter
import log.util.GaltaNorLogger
import org.json.JSONObject

/**
 * startTime is subtracted from System.currentTimeMillis in every report, so it must be a
 * wall-clock millisecond stamp; for example, a task created at 1000 that finishes at 1045 reports
 * a cost of 45.
 */
class CallTask(
        private val bridgeName: String,
        private val callback: JsbCallback,
        private val lifecycle: Lifecycle?,
        private val params: JSONObject,
        private val startTime: Long
    ) : Runnable {

        override fun run() {
            // The lookup uses the WebView when there is one and falls back to the bridge view, so
            // a host without a WebView can still resolve methods.
            val bridgeMethod = JsBridgeRegistry.findBridgeMethod(
                bridgeName, callback.webView ?: callback.bridgeView, lifecycle
            )
            // The URL and activity are read up front only for the error reports below; either may
            // be null, and it is then left out of the report JSON.
            val webPageUrl = callback.webView?.url ?: callback.getUrl()
            val activity = callback.findActivity()
            if (bridgeMethod == null) {
                // 方法未找到：先交给 bridgeConfig 处理
                val bridgeConfig = JsBridgeManager.bridgeConfig
                // The filter takes over only when the method name is non-empty; on that path this
                // method sends no result and files no report.
                if (bridgeConfig != null && !TextUtils.isEmpty(bridgeName)) {
                    bridgeConfig.handle(
                        bridgeName,
                        params,
                        callback.getBridgeName()
                    )
                } else {
                    // 然后查找 FallbackHandler
                    val fallbackHandler = JsBridgeManager.fallbackHandler
                    if (fallbackHandler != null) {
                        // The fallback handler is consulted only for a real WebView. A
                        // bridge-view-only caller, a disabled handler, or a handler that rejects
                        // the view all get a method-not-found result.
                        val matcher = callback.webView
                        if (matcher != null) {
                            if (fallbackHandler.isEnabled() && fallbackHandler.accepts(matcher)) {
                                fallbackHandler.dispatch(
                                    bridgeName,
                                    params,
                                    callback
                                )
                            } else {
                                callback.sendResult(BridgeResult.createMethodNotFoundResult())
                            }
                        } else {
                            callback.sendResult(BridgeResult.createMethodNotFoundResult())
                        }
                    } else {
                        callback.sendResult(BridgeResult.createMethodNotFoundResult())
                    }
                    // This not-found report runs after every branch of the fallback logic above,
                    // including the one where the fallback handler dispatched the call.
                    val json = JSONObject()
                    if (webPageUrl != null) {
                        json.put("error_url", "webPageUrl =  " + webPageUrl)
                    }
                    if (activity != null) {
                        json.put("error_activity", "activity = " + activity.packageName)
                    }
                    json.put(
                        "error_msg",
                        "js call error with method not found, bridgeName =  " + bridgeName
                    )
                    val metric = JSONObject()
                    metric.put(
                        "js_call_not_found_time_cost_time_cost",
                        System.currentTimeMillis() - startTime
                    )
                    MonitorReporter.report(
                        2,
                        "jsCall",
                        metric,
                        json
                    )
                    GaltaNorLogger.info(JsBridgeRegistry.TAG, "Bridge method not exist.")
                }
                // Returning here keeps an unresolved call away from the parameter check and
                // invocation below, which both need bridgeMethod.
                return
            }
            val methodInfo = bridgeMethod.methodInfo
            // checkParams returns a ready error result when params fail against
            // methodInfo.paramInfos, or null when they pass; the result is sent to the page as is.
            // Privilege is checked only after the parameters pass, so a call that fails both gets
            // the parameter error.
            val paramsCheck = BridgeMethodInvoker.checkParams(params, methodInfo.paramInfos)
            if (paramsCheck != null) {
                // params null
                callback.sendResult(paramsCheck)
                val json = JSONObject()
                if (webPageUrl != null) {
                    json.put("error_url", "webPageUrl =  " + webPageUrl)
                }
                if (activity != null) {
                    json.put("error_activity", "activity = " + activity.packageName)
                }
                json.put(
                    "error_msg",
                    "js call error with no params, bridgeName =  " + bridgeName
                )
                val metric = JSONObject()
                metric.put(
                    "js_call_no_params_time_cost",
                    System.currentTimeMillis() - startTime
                )
                MonitorReporter.report(
                    5,
                    "jsCall",
                    metric,
                    json
                )
            } else if (!JsBridgeRegistry.checkPrivilege(callback, methodInfo)) {
                // block
                callback.sendResult(
                    BridgeResult.createNoPrivilegeResult()
                )
                val json = JSONObject()
                if (webPageUrl != null) {
                    json.put("error_url", "webPageUrl =  " + webPageUrl)
                }
                if (activity != null) {
                    json.put("error_activity", "activity = " + activity.packageName)
                }
                json.put(
                    "error_msg",
                    "js call error with no privilege, bridgeName =  " + bridgeName
                )
                val metric = JSONObject()
                metric.put(
                    "js_call_no_privilege_time_cost",
                    System.currentTimeMillis() - startTime
                )
                MonitorReporter.report(
                    3,
                    "jsCall",
                    metric,
                    json
                )
            } else {
                //call
                val bridgeResult = BridgeMethodInvoker.invokeMethod(
                    bridgeMethod,
                    params,
                    callback
                )
                // Every call that passes the checks is invoked, but only a SYNC method's result is
                // used here; a null SYNC result becomes an error for the page.
                if (methodInfo.callType == "SYNC") {
                    if (bridgeResult == null) {
                        // result null
                        callback.sendResult(
                            BridgeResult.createErrorResult(
                                "js call error with result null"
                            )
                        )
                        val json = JSONObject()
                        if (webPageUrl != null) {
                            json.put("error_url", "webPageUrl =  " + webPageUrl)
                        }
                        if (activity != null) {
                            json.put("error_activity", "activity = " + activity.packageName)
                        }
                        json.put(
                            "error_msg",
                            "js call error with null, bridgeName =  " + bridgeName
                        )
                        val metric = JSONObject()
                        metric.put(
                            "js_call_null_time_cost",
                            System.currentTimeMillis() - startTime
                        )
                        MonitorReporter.report(
                            4,
                            "jsCall",
                            metric,
                            json
                        )
                    } else {
                        callback.sendResult(bridgeResult)
                        // Success timing is reported only when BridgeManager's config enables it.
                        // The metric key is prefixed with bridgeName, for example
                        // setTitle_js_call_success_time_cost, so each method gets its own metric.
                        if (BridgeManager.bridgeConfig.jsCallSuccessCostEnable()) {
                            // success
                            val jsonObject = JSONObject()
                            jsonObject.put(
                                bridgeName + "_js_call_success_time_cost",
                                System.currentTimeMillis() - startTime
                            )
                            MonitorReporter.reportSuccess(
                                0, "jsCall", jsonObject, JSONObject()
                            )
                        }
                    }
                }
            }
        }
    }
