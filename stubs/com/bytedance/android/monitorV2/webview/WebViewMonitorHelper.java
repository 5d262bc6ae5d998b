/* Stand-in for the HybridMonitor WebView monitor (com.bytedance.android.monitorV2.webview): keeps the
 * registered configs and, per monitored WebView, the page state the forwarders report (url, progress,
 * finished, errors). Nothing is uploaded. */
package com.bytedance.android.monitorV2.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Page state is kept only for a WebView whose class name is listed in some registered Config; a
 * null or unlisted view gets a fresh throwaway PageState, so forwarder calls on it change nothing.
 * Kept states sit in a WeakHashMap keyed by the view, are made on first call and are removed by
 * destroy.
 */
public class WebViewMonitorHelper {
    private static final WebViewMonitorHelper INSTANCE = new WebViewMonitorHelper();

    public final List<Config> configs = new ArrayList<>();
    public final Map<WebView, PageState> pages = new WeakHashMap<>();

    public static WebViewMonitorHelper getInstance() {
        return INSTANCE;
    }

    public static class Config {
        public List<String> webViewClasses = new ArrayList<>();
        public String bid;

        public Config setWebViewClasses(String[] classes) {
            webViewClasses = Arrays.asList(classes);
            return this;
        }

        public Config setBid(String bid) {
            this.bid = bid;
            return this;
        }
    }

    public static class PageState {
        public String url;
        public int progress;
        public boolean finished;
        public int errors;
    }

    public Config buildConfig() {
        return new Config();
    }

    public synchronized void addConfig(Config config) {
        configs.add(config);
    }

    private synchronized PageState state(WebView view) {
        if (view == null) return new PageState();
        boolean monitored = false;
        for (Config c : configs) {
            monitored |= c.webViewClasses.contains(view.getClass().getName());
        }
        if (!monitored) return new PageState();
        PageState s = pages.get(view);
        if (s == null) {
            s = new PageState();
            pages.put(view, s);
        }
        return s;
    }

    public void handleViewCreate(WebView view) {
        state(view);
    }

    public void onLoadUrl(WebView view, String url) {
        PageState s = state(view);
        s.url = url;
        s.finished = false;
    }

    public void onPageStarted(WebView view, String url, Bitmap icon) {
        onLoadUrl(view, url);
    }

    public void reload(WebView view) {
        state(view).finished = false;
    }

    public void onPageFinished(WebView view, String url) {
        PageState s = state(view);
        s.url = url;
        s.finished = true;
    }

    public void onProgressChanged(WebView view, int progress) {
        state(view).progress = progress;
    }

    public void goBack(WebView view) {
        state(view).finished = false;
    }

    public void onAttachedToWindow(WebView view) {
        state(view);
    }

    public void handleRequestError(WebView view, int code, String msg, String url) {
        state(view).errors++;
    }

    public void handleRequestError(WebView view, WebResourceRequest request, WebResourceError error) {
        state(view).errors++;
    }

    public void handleRequestHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        state(view).errors++;
    }

    public synchronized void destroy(WebView view) {
        pages.remove(view);
    }
}
