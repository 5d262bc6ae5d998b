/*
 * Receives a page request's JSON: the body on success, an error object on failure.
 */
package pay.api.common.base.net;

import org.json.JSONObject;

/**
 * 页面发起的网络请求结果：成功为响应 JSON，失败为 {error_code, error_message}
 */
public interface ResponseCallback {
    void onResponse(JSONObject response);

    void onError(JSONObject response);
}
