/* Stand-in for the XBridge SDK's base of a bridge method (com.bytedance.ies.xbridge). */
package com.bytedance.ies.xbridge.bridgeInterfaces;

public abstract class XCoreBridgeMethod {
}
