/*
 * Sends encryption telemetry as named events. Each event merges shared tracking params, the active
 * encrypt type and the last recorded source and field with its own params. It then sends the
 * result as a log line, an event and a monitor record. logCall must run before the related result
 * or error events so that they carry that call's source and field.
 */
package app.crypto

import app.ui.animation.CashierUrlProvider
import log.util.GaltaNorLogger
import org.json.JSONException
import org.json.JSONObject
import pay.core.GaltaNorCallBackCenter

object EnigmaTracker {
    /**
     * Set only by logCall and read by every later event until the next logCall overwrites them.
     */
    var enigmaSource: String? = null
    var enigmaField: String? = null

    @JvmField
    val logger: EnigmaLogger = EnigmaLogger()

    class EnigmaLogger {
        fun logCall(enigmaType: String, source: String?, field: String?) {
            enigmaSource = source
            enigmaField = field
            val params = JSONObject()
            try {
                params.put("enigma_type", enigmaType)
            } catch (ignored: Exception) {
            }
            logEvent("wallet_rd_enigma_call", params)
        }

        fun logResult(enigmaType: String?, result: Int) {
            val params = JSONObject()
            try {
                params.put("enigma_type", enigmaType)
                params.put("enigma_result", result)
            } catch (ignored: Exception) {
            }
            logEvent("wallet_rd_enigma_result", params)
        }

        fun logError(enigmaType: String, errorCode: String?, errorMsg: String?) {
            val params = JSONObject()
            try {
                params.put("enigma_type", enigmaType)
                params.put("error_code", errorCode)
                params.put("error_msg", errorMsg)
            } catch (ignored: Exception) {
            }
            logEvent("wallet_rd_enigma_error", params)
        }

        fun logParamsError(enigmaType: String?, vararg errorParams: String) {
            val params = JSONObject()
            try {
                params.put("enigma_type", enigmaType)
                // The vararg names are stored as a list, so a single "" is still sent as a
                // one-element list.
                params.put("error_params", errorParams.toList())
            } catch (ignored: Exception) {
            }
            logEvent("wallet_rd_enigma_params_error", params)
        }

        fun logEvent(eventName: String, params: JSONObject) {
            // Base params come from CashierUrlProvider and are built with two empty arguments.
            val trackParams = CashierUrlProvider.getLogParams("", "")
            try {
                trackParams.put("enigma_version", CryptoManager.CryptoHelper.getEncryptType())
                trackParams.put("enigma_source", enigmaSource)
                trackParams.put("enigma_field", enigmaField)
                // Each event key is copied over the base params, so an event key that matches a
                // base key replaces its value.
                val iterator = params.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    try {
                        trackParams.put(key, params.get(key))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            } catch (ignored: Exception) {
            }
            GaltaNorLogger.infoFlag(eventName, trackParams.toString(), true)
            GaltaNorCallBackCenter.getInstance().onEvent(eventName, trackParams)
            GaltaNorCallBackCenter.getInstance().onMonitor(eventName, trackParams)
        }
    }
}
