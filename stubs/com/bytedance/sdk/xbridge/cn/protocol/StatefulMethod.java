/* Stand-in for the XBridge CN SDK's marker of a bridge method that keeps state. */
package com.bytedance.sdk.xbridge.cn.protocol;

public interface StatefulMethod {
}
