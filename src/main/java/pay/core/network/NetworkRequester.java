package pay.core.network;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import pay.core.disposable.Disposable;
import pay.core.util.CJPayJsonUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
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

    /** 下载 url 的内容，流在请求线程上交给回调；最后一个参数保留不用 */
    public static void download(String url, final DownloadCallback callback, boolean unused) {
        CLIENT.newCall(build(url, null).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        callback.onResponse(r.body().byteStream());
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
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

    /** POST 表单（网关请求参数） */
    public static Disposable post(String url, Map<String, String> params, Map<String, String> headers,
            JsonResultListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        final Call call = CLIENT.newCall(build(url, headers).post(form.build()).build());
        enqueue(call, listener);
        return call::cancel;
    }

    /** POST 表单，网关返回的 response 解析为回调声明的 bean 类型 */
    public static <T> Disposable post(String url, Map<String, String> params, Map<String, String> headers,
            final NetworkCallback<T> callback) {
        return post(url, params, headers, new JsonResultListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(JSONObject json) {
                JSONObject response = json.optJSONObject("response");
                T bean = (T) CJPayJsonUtils.fromJsonObject(response != null ? response : json, beanClass(callback));
                if (bean == null) {
                    callback.onFailure("-2", "response parse error");
                } else {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onFailure(JSONObject json) {
                callback.onFailure(json.optString("error_code"), json.optString("error_message"));
            }
        });
    }

    private static Class<?> beanClass(Object callback) {
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == NetworkCallback.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        return Object.class;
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
        enqueue(CLIENT.newCall(request), listener);
    }

    private static void enqueue(Call call, final JsonResultListener listener) {
        call.enqueue(new Callback() {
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
