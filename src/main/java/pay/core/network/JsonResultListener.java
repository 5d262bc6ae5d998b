/*
 * Receives a request's outcome as JSON; NetworkRequester calls both methods on the main thread.
 */
package pay.core.network;

import org.json.JSONObject;

/**
 * 网络请求结果：成功为响应 JSON，失败为 {error_code, error_message}
 */
public interface JsonResultListener {
    void onSuccess(JSONObject json);

    void onFailure(JSONObject json);
}
