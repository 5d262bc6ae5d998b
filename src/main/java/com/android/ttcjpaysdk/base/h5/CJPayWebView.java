/*
 * A WebView that reports its lifecycle to WebViewMonitorBridge. The monitor config is initialized
 * once when the class loads, before any instance exists. Each load, post, reload, back and destroy
 * call is reported before the base class acts, while attachment is reported after
 * super.onAttachedToWindow().
 */
package com.android.ttcjpaysdk.base.h5;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

import pay.request.async.WebViewMonitorBridge;

/**
 * 收银台 H5 容器的 WebView：加载、刷新、后退、挂载与销毁都报给 WebView 监控
 */
public class CJPayWebView extends WebView {

    static {
        WebViewMonitorBridge.initConfig();
    }

    public CJPayWebView(Context context) {
        super(context);
        // Reported from the constructor, so every instance is known to the monitor before its
        // first load.
        WebViewMonitorBridge.onViewCreate(this);
    }

    @Override
    public void loadUrl(String url) {
        WebViewMonitorBridge.onLoadUrl(this, url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        WebViewMonitorBridge.onLoadUrl(this, url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // A POST navigation is reported through the same onLoadUrl hook as a GET load.
        WebViewMonitorBridge.onLoadUrl(this, url);
        super.postUrl(url, postData);
    }

    @Override
    public void reload() {
        WebViewMonitorBridge.onReload(this);
        super.reload();
    }

    @Override
    public void goBack() {
        WebViewMonitorBridge.onGoBack(this);
        super.goBack();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WebViewMonitorBridge.onAttachedToWindow(this);
    }

    @Override
    public void destroy() {
        WebViewMonitorBridge.onDestroy(this);
        super.destroy();
    }
}
