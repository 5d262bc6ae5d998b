package pay.core.network;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 收银台网络请求：异步执行，结果在主线程回调
 */
public class NetworkRequester {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** GET 请求；headers 为请求头，最后一个参数保留不用 */
    public static void get(String url, Map<String, String> headers, JsonResultListener listener, boolean unused) {
        enqueue(build(url, headers).build(), listener);
    }

    /** POST JSON 请求体；params 非空时拼到 url 上 */
    public static void postJson(String url, Map<String, String> params, Map<String, String> headers, String body,
            JsonResultListener listener) {
        StringBuilder full = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                full.append(full.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        RequestBody requestBody = RequestBody.create(body == null ? "" : body, MediaType.get("application/json; charset=utf-8"));
        enqueue(build(full.toString(), headers).post(requestBody).build(), listener);
    }

    private static Request.Builder build(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    private static void enqueue(Request request, final JsonResultListener listener) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        fail(listener, r.code(), r.message());
                        return;
                    }
                    final JSONObject json = new JSONObject(r.body().string());
                    MAIN.post(() -> {
                        if (listener != null) {
                            listener.onSuccess(json);
                        }
                    });
                } catch (Exception e) {
                    fail(listener, -2, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private static void fail(final JsonResultListener listener, int code, String message) {
        final JSONObject json = new JSONObject();
        try {
            json.put("error_code", code).put("error_message", message);
        } catch (Exception ignored) {
        }
        MAIN.post(() -> {
            if (listener != null) {
                listener.onFailure(json);
            }
        });
    }
}
