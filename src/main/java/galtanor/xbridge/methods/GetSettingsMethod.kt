/*
 * Empty BaseXBridgeMethod subclass annotated with bridge name ttcjpay.getSettings; all behaviour
 * is inherited.
 */
package galtanor.xbridge.methods

import app.xbridge.BaseXBridgeMethod
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod

@XBridgeMethod(name = "ttcjpay.getSettings")
class GetSettingsMethod : BaseXBridgeMethod()
