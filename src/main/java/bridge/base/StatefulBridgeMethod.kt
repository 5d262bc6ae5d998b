/*
 * Combines the core bridge method base with the stateful method protocol.
 */
package bridge.base

import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.sdk.xbridge.cn.protocol.StatefulMethod

abstract class StatefulBridgeMethod : XCoreBridgeMethod(), StatefulMethod
