/*
 * Handle for one bridge call, giving the page's Context and a way to return the result.
 */
package pay.sdk.h5.core.base.bridge;

import android.content.Context;

import pay.sdk.h5.core.base.bridge.result.JsbResult;

/**
 * JSB 调用的回调：把结果交还页面
 */
public interface JsbCallback {
    Context getContext();

    void sendResult(JsbResult result);
}
