/*
 * Page-initiated requests: get, postJson and postForm hand off to NetworkRequester with a listener
 * that relays its JSON to a ResponseCallback. download instead uses a private OkHttpClient and
 * gives the caller the open body stream, and buildErrorResponse supplies the JSON for a request
 * that cannot be made.
 */
package pay.api.common.base.net;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pay.core.network.JsonResultListener;
import pay.core.network.NetworkRequester;

/**
 * 页面（JSB）发起的网络请求：GET、POST JSON、POST 表单经 NetworkRequester 发出；下载直接交出响应流
 */
public class NetworkClient {
    /**
     * One client shared by every download, so OkHttp pools connections and threads across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void get(String url, Map<String, String> headers, ResponseCallback callback) {
        NetworkRequester.get(url, headers, listener(callback), false);
    }

    public static void postJson(String url, Map<String, String> params, Map<String, String> headers, String body,
            ResponseCallback callback) {
        NetworkRequester.postJson(url, params, headers, body, listener(callback));
    }

    public static void postForm(String url, HashMap<String, String> form, Map<String, String> headers,
            ResponseCallback callback) {
        NetworkRequester.post(url, form, headers, listener(callback));
    }

    /** 下载 url 的内容：成功时把未关闭的响应流交给回调（在请求线程上） */
    public static void download(String url, final DownloadCallback callback) {
        // enqueue runs asynchronously, so both callbacks fire on an OkHttp worker thread, not on
        // the caller's thread.
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a 2xx response with a body counts as success; the body stays open for the
                // callback to read and close.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body().byteStream());
                } else {
                    // Closed here because the callback never receives a failed response.
                    response.close();
                    callback.onFailure();
                }
            }
        });
    }

    /** 不能请求时交给页面的结果 */
    public static JSONObject buildErrorResponse(String url) {
        JSONObject json = new JSONObject();
        try {
            // Yields error_code -1, error_message "request failed" and the url, matching the error
            // shape ResponseCallback describes.
            json.put("error_code", -1).put("error_message", "request failed").put("url", url);
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * Success goes to onResponse and failure to onError, one to one, with the JSON unchanged.
     */
    private static JsonResultListener listener(final ResponseCallback callback) {
        return new JsonResultListener() {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onResponse(json);
            }

            @Override
            public void onFailure(JSONObject json) {
                callback.onError(json);
            }
        };
    }
}
