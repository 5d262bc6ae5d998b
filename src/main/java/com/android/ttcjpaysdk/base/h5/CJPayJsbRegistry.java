/*
 * Lets page JavaScript call annotated handler methods. The constructor indexes the handler's
 * @BridgeMethod methods and registers this object as ttcjpay. Each call moves to the UI thread,
 * passes the domain whitelist check, takes its arguments from the JSON params and is invoked
 * reflectively. A per-call PageCallback posts the answer back under the page's callback id.
 */
package com.android.ttcjpaysdk.base.h5;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.h5.cache.DomainChecker;
import pay.sdk.h5.core.base.annotation.BridgeMethod;
import pay.sdk.h5.core.base.annotation.BridgeParam;
import pay.sdk.h5.core.base.annotation.CallbackParam;
import pay.sdk.h5.core.base.bridge.JsbCallback;
import pay.sdk.h5.core.base.bridge.result.JsbResult;

/**
 * 把 JSB 处理对象注册到 WebView：页面调用 window.ttcjpay.call(方法名, 参数 JSON, 回调号)，
 * 按 @BridgeMethod 名找到方法，参数按 @BridgeParam 从 JSON 取，@CallbackParam 注入回调；
 * 结果经 window.ttcjpayBridge.onResult(回调号, 结果) 交还页面。只有白名单域名的页面可以调用。
 */
public class CJPayJsbRegistry {
    public static final String JS_NAME = "ttcjpay";

    private final Activity activity;
    private final WebView webView;
    private final Map<String, Method> methods = new HashMap<>();
    private Object handler;

    public CJPayJsbRegistry(Activity activity, WebView webView, Object handler) {
        this.activity = activity;
        this.webView = webView;
        this.handler = handler;
        for (Method m : handler.getClass().getMethods()) {
            BridgeMethod bm = m.getAnnotation(BridgeMethod.class);
            if (bm != null) {
                methods.put(bm.name(), m);
            }
        }
        webView.addJavascriptInterface(this, JS_NAME);
    }

    @JavascriptInterface
    public void call(final String name, final String params, final String callbackId) {
        // JavascriptInterface methods run off the UI thread, but WebView.getUrl() and
        // evaluateJavascript must run on it, so the call is moved there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invoke(name, params, callbackId);
            }
        });
    }

    /** 在主线程调用 name 对应的方法；页面不在白名单、方法不存在或参数不是 JSON 时答 fail */
    public void invoke(String name, String params, String callbackId) {
        JsbCallback callback = new PageCallback(callbackId);
        Method method = methods.get(name);
        // The URL is read at call time, so a page that navigates off a whitelisted domain loses
        // access; a released registry (handler null) also answers fail.
        if (handler == null || method == null || !DomainChecker.isWhitelistedUrl(webView.getUrl())) {
            callback.sendResult(JsbResult.fail());
            return;
        }
        try {
            // Null or empty params become an empty object, so every int argument takes its
            // defaultIntValue, every boolean is false and every string is empty.
            JSONObject json = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                for (Annotation a : annotations[i]) {
                    if (a instanceof CallbackParam) {
                        // The same PageCallback used for failures is passed in, so the handler
                        // answers under the page's callback id.
                        args[i] = callback;
                    } else if (a instanceof BridgeParam) {
                        BridgeParam p = (BridgeParam) a;
                        if (types[i] == int.class) {
                            args[i] = json.optInt(p.name(), p.defaultIntValue());
                        } else if (types[i] == boolean.class) {
                            args[i] = json.optBoolean(p.name());
                        } else {
                            args[i] = json.optString(p.name());
                        }
                    }
                }
            }
            method.invoke(handler, args);
        } catch (Exception e) {
            // Exceptions from JSON parsing or from the handler end here; a null message is sent as
            // the text "null".
            callback.sendResult(JsbResult.failWithMessage(String.valueOf(e.getMessage())));
        }
    }

    public void release() {
        // Nulling the handler makes calls already queued on the UI thread answer fail.
        handler = null;
        webView.removeJavascriptInterface(JS_NAME);
    }

    private class PageCallback implements JsbCallback {
        private final String callbackId;

        PageCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public void sendResult(final JsbResult result) {
            // quote() turns the callback id into an escaped JS string literal; the existence check
            // keeps the script from throwing when the page has no ttcjpayBridge.
            final String js = "window.ttcjpayBridge && window.ttcjpayBridge.onResult("
                    + JSONObject.quote(callbackId) + "," + result.toJson() + ")";
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }
}
