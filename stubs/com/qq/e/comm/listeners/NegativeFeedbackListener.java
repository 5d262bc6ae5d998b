/* Stand-in for the GDT (Tencent) ad SDK, com.qq.e: complaint listener. */
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
