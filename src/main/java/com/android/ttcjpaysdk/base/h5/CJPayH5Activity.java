/*
 * Hosts a cashier web page in a WebView. onCreate reads the extras that newIntent writes and sets
 * up the title bar, the WebView, the bridge module, JsbBridge and the registry. It then loads the
 * page, by GET with headers or by POST with form data. The inner Host gives JsbBridge the page
 * state (title, loading view, back blocking, history, allowed hosts, app and merchant ids) and
 * actions such as reloading, closing and building new container intents. PageClient routes
 * navigations, stamps timings into initTimeStats and drives timeoutMonitor per URL, and onDestroy
 * releases what onCreate registered.
 */
package com.android.ttcjpaysdk.base.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alralin.empay.R;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cashier.bridge.JsBridgeManager;
import app.cashier.bridge.JsBridgeModule;
import app.cashier.model.JsBridgeContext;
import app.device.ActivityStack;
import app.event.Event;
import app.event.EventBus;
import app.event.EventListener;
import app.h5.cache.DomainChecker;
import app.h5.cache.FileChooserClient;
import app.h5.cache.H5ActivityRegistry;
import app.h5.cache.SchemeOpener;
import app.h5.cache.TimeoutMonitor;
import app.media.capture.ActivityResultListener;
import app.media.capture.JsbBridge;
import app.timing.InitTimeStats;
import app.timing.WebViewInfo;
import cashier.dialog.CommonDialog;
import cashier.dialog.DialogFactory;
import galtanor.keep.listener.ActivityHolder;
import galtanor.loading.SwipeBackLayout;
import galtanor.webview.hook.WebViewHookDispatcher;
import pay.core.ActionInfo;
import pay.core.GaltaNorCallBackCenter;
import pay.event.CloseWebEvent;
import pay.event.FacePlusEvent;
import pay.request.async.ApiRequestManager;
import pay.request.async.TitleIconBitmaps;
import pay.request.async.UrlUtils;
import pay.request.async.WebViewMonitorBridge;
import pay.sdk.h5.core.base.bridge.JsbCallback;
import pay.sdk.h5.core.base.bridge.result.JsbResult;
import web.bridge.H5Host;

/**
 * 收银台 H5 容器：一个 WebView 页面，注册 JsbBridge，文件选择与摄像头授权由 FileChooserClient 处理。
 * 由 newIntent(H5ParamBuilder) 生成的 Intent 打开。
 */
public class CJPayH5Activity extends Activity {
    /**
     * Sent with every loaded URL to ApiRequestManager.dispatchUrlEvent.
     */
    public static final String PREFETCH_TYPE = "galtanor_h5";

    /** 进入来源（H5ParamBuilder.enterFrom） */
    public String enterFrom;
    /** 微信 H5 支付的页面回调，回到本页时答复 */
    public JsbCallback wxH5PayCallback;

    /**
     * The one Host handed to JsbBridge; every bridge call reaches this page's state through it.
     */
    public final H5Host host = new Host();
    public CJPayWebView webView;
    public FileChooserClient chromeClient;
    public JsbBridge jsbBridge;
    public CJPayJsbRegistry registry;
    public TimeoutMonitor timeoutMonitor;
    /**
     * Filled across onCreate, load and PageClient; Host returns this same object from both
     * getInitTimeInfo and getWebViewConfig.
     */
    public final InitTimeStats initTimeStats = new InitTimeStats();
    /**
     * Starts as a default ActionInfo and is overridden from the host_info extra; its ids go into
     * timeout scheduling and status reports.
     */
    public ActionInfo hostInfo = new ActionInfo();
    public WebViewInfo pageInfo;

    private TextView titleView;
    private String referer;
    private View loadingView;
    private SwipeBackLayout swipeBackLayout;
    private final JsBridgeModule cashierModule = new CashierModule();
    /** 页面的 closeCallback 发出 CloseWebEvent：关闭 H5 页面 */
    private final EventListener closeWebListener = new EventListener() {
        @Override
        public Class<? extends Event>[] listEvents() {
            return new Class[]{CloseWebEvent.class};
        }

        @Override
        public void onEvent(Event event) {
            finish();
        }
    };
    /**
     * Listeners keyed by request code; a repeated code replaces the earlier listener, and each is
     * removed on its first result.
     */
    private final SparseArray<ActivityResultListener> resultListeners = new SparseArray<>();
    private final List<String> prefetchKeys = new ArrayList<>();
    private JsbCallback hostAppCallback;
    private JsbCallback loginCallback;
    /**
     * Never null: setWebviewId turns null into an empty string.
     */
    private String webviewId = "";
    private String currentUrl = "";
    private boolean closeDirectly;
    private boolean historyDisabled;
    private boolean nativeBackBlocked;
    private boolean screenshotAllowed = true;
    /**
     * Title, content, confirm and cancel texts of the dialog shown on back; null means no dialog.
     * Only the dialog's cancel button clears it.
     */
    private String[] backBlock;
    private int pageType;
    private int status;
    /**
     * Host suffixes set by the page; checkUrl consults them before DomainChecker.
     */
    private List<String> allowedHosts;

    /** 打开 H5 容器的 Intent */
    public static Intent newIntent(H5ParamBuilder builder) {
        Intent intent = new Intent(builder.getContext(), CJPayH5Activity.class);
        intent.putExtra("url", builder.getUrl());
        intent.putExtra("title", builder.getTitle());
        intent.putExtra("enter_from", builder.getEnterFrom());
        intent.putExtra("disable_h5_history", builder.getDisableH5History());
        // Stored only as true or false, so a null getHideWebView counts as false.
        intent.putExtra("hide_webview", Boolean.TRUE.equals(builder.getHideWebView()));
        intent.putExtra("referer", builder.getReferer());
        intent.putExtra("request_type", builder.getRequestType());
        intent.putExtra("form_data", builder.getFormData());
        // Written as text; readHostInfo parses it back as JSON in onCreate and ignores it when
        // parsing fails.
        if (builder.getHostInfo() != null) {
            intent.putExtra("host_info", builder.getHostInfo().toString());
        }
        // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added only in that case.
        if (!(builder.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The one start time is copied into onCreateTime and timestamp so all three agree.
        initTimeStats.setStartTime(System.currentTimeMillis());
        initTimeStats.onCreateTime = initTimeStats.getStartTime();
        initTimeStats.timestamp = initTimeStats.getStartTime();
        H5ActivityRegistry.register(this);
        ActivityStack.INSTANCE.pushActivity(this);
        EventBus.INSTANCE.register(closeWebListener);
        setContentView(R.layout.cj_pay_activity_h5);
        swipeBackLayout = new SwipeBackLayout(this);

        Intent intent = getIntent();
        enterFrom = intent.getStringExtra("enter_from");
        historyDisabled = intent.getBooleanExtra("disable_h5_history", false);
        readHostInfo(intent.getStringExtra("host_info"));
        // A webviewInfo extra, which buildIntent adds, wins; otherwise pageInfo is built from the
        // url extra, where String.valueOf turns a missing url into the text "null" instead of
        // handing null to Uri.parse.
        pageInfo = (WebViewInfo) intent.getSerializableExtra("webviewInfo");
        if (pageInfo == null) {
            pageInfo = new WebViewInfo(Uri.parse(String.valueOf(intent.getStringExtra("url"))));
        }
        // The request_type and form_data extras replace pageInfo's values only when present.
        pageInfo.requestType = intent.getStringExtra("request_type") != null ? intent.getStringExtra("request_type") : pageInfo.requestType;
        pageInfo.formData = intent.getStringExtra("form_data") != null ? intent.getStringExtra("form_data") : pageInfo.formData;

        titleView = findViewById(R.id.cj_pay_h5_title);
        loadingView = findViewById(R.id.cj_pay_h5_loading);
        findViewById(R.id.cj_pay_h5_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String title = intent.getStringExtra("title");
        // A non-empty title extra wins over the title in pageInfo.
        titleView.setText(!TextUtils.isEmpty(title) ? title : pageInfo.title);
        applyTitleBar(pageInfo);

        webView = new CJPayWebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        chromeClient = new FileChooserClient(this);
        webView.setWebChromeClient(chromeClient);
        // 收银台页面的 bridge:// 调用经 JsBridgeManager 分发到本页的 CashierModule，其余跳转交给 PageClient
        JsBridgeManager.INSTANCE.attachWebView(webView, new PageClient());
        JsBridgeManager.INSTANCE.registerBridgeModule(cashierModule, webView);
        // INVISIBLE keeps the WebView laid out and loading while hidden, until the page calls
        // Host.setVisible.
        if (intent.getBooleanExtra("hide_webview", false)) {
            webView.setVisibility(View.INVISIBLE);
        }
        ((FrameLayout) findViewById(R.id.cj_pay_h5_webview_container)).addView(webView, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Both are built after the WebView exists, since the registry takes it.
        jsbBridge = new JsbBridge(this, host);
        registry = new CJPayJsbRegistry(this, webView, jsbBridge);
        timeoutMonitor = new TimeoutMonitor();

        // The headers are copied so that adding Referer leaves pageInfo.headers unchanged.
        Map<String, String> headers = pageInfo.headers != null ? new HashMap<>(pageInfo.headers) : new HashMap<String, String>();
        referer = intent.getStringExtra("referer");
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        load(pageInfo.url, headers);
    }

    private void readHostInfo(String json) {
        // Keys missing from the JSON keep the current ids; malformed JSON throws before any
        // assignment, so hostInfo stays as it was.
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject info = new JSONObject(json);
            hostInfo.appId = info.optString("app_id", hostInfo.appId);
            hostInfo.merchantId = info.optString("merchant_id", hostInfo.merchantId);
        } catch (Exception ignore) {
        }
    }

    /**
     * currentUrl is what getPageUrl falls back to before the WebView reports a URL. A requestType
     * of "post", in any case, sends formData as UTF-8 bytes, or an empty body when it is null;
     * postUrl takes no headers, so Referer and pageInfo headers reach GET loads only.
     */
    private void load(String url, Map<String, String> headers) {
        currentUrl = url;
        initTimeStats.loadUrlTime = System.currentTimeMillis();
        ApiRequestManager.dispatchUrlEvent(PREFETCH_TYPE, url);
        if ("post".equalsIgnoreCase(pageInfo.requestType)) {
            String form = pageInfo.formData != null ? pageInfo.formData : "";
            webView.postUrl(url, form.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url, headers);
        }
    }

    /** 页面参数中的标题栏样式：隐藏、背景色、标题色，返回键图标（close / 箭头）按 back_button_color 着色 */
    private void applyTitleBar(WebViewInfo info) {
        View titleBar = findViewById(R.id.cj_pay_h5_title_bar);
        // Only "1" hides the bar; any other value, null included, shows it, so an update can show
        // a bar that an earlier one hid.
        titleBar.setVisibility("1".equals(info.hideTitleBar) ? View.GONE : View.VISIBLE);
        // An unparsable color throws IllegalArgumentException: a bad background color skips the
        // title color too, while a bad title color leaves the new background in place.
        try {
            if (!TextUtils.isEmpty(info.titleBarBgColor)) {
                titleBar.setBackgroundColor(android.graphics.Color.parseColor(info.titleBarBgColor));
            }
            if (!TextUtils.isEmpty(info.titleTextColor)) {
                titleView.setTextColor(android.graphics.Color.parseColor(info.titleTextColor));
            }
        } catch (IllegalArgumentException ignore) {
        }
        if (!TextUtils.isEmpty(info.backButtonColor)) {
            // The icon is 24 dp square in pixels, e.g. 72 by 72 at density 3.0; when no bitmap
            // comes back, the current image stays.
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            Bitmap icon = TitleIconBitmaps.createIconBitmap(this, info.backButtonIcon, info.backButtonColor, size, size);
            if (icon != null) {
                ((android.widget.ImageView) findViewById(R.id.cj_pay_h5_back)).setImageBitmap(icon);
            }
        }
    }

    /** webview id（页面经 ttcjpay.setWebviewInfo 设置），按它关闭页面 */
    public String getWebviewId() {
        return webviewId;
    }

    /** 页面调用宿主方法（ttcjpay.callHostApp）的回调，回到本页时答复 */
    public void setHostAppCallback(JsbCallback callback) {
        hostAppCallback = callback;
    }

    /** 是否允许截屏：不允许时加 FLAG_SECURE */
    public void setScreenshotAllowed(boolean allowed) {
        screenshotAllowed = allowed;
        if (allowed) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** 记下页面取用的预取数据 */
    public void addPrefetchKey(String prefetchKey) {
        prefetchKeys.add(prefetchKey);
    }

    /** 当前页面地址 */
    public String getPageUrl() {
        // Prefers the URL the WebView reports and falls back to the last URL passed to load.
        return webView != null && webView.getUrl() != null ? webView.getUrl() : currentUrl;
    }

    /** 为 true 时返回键直接关闭页面（回商户） */
    public void setCloseDirectly(boolean close) {
        closeDirectly = close;
    }

    /** 为结果启动页面，结果交给 listener */
    public void startForResult(Intent intent, int requestCode, ActivityResultListener listener) {
        resultListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A listener registered through startForResult takes the result and is removed first; only
        // codes without one go on to chromeClient.
        ActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            resultListeners.remove(requestCode);
            listener.onResult(requestCode, resultCode, data);
            return;
        }
        chromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        chromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each callback the page parked is answered once with an empty success object and then
        // cleared, so the page learns only that it came back, and a later resume answers nothing.
        answerLater(wxH5PayCallback);
        wxH5PayCallback = null;
        answerLater(hostAppCallback);
        hostAppCallback = null;
        answerLater(loginCallback);
        loginCallback = null;
    }

    private void answerLater(JsbCallback callback) {
        if (callback != null) {
            callback.sendResult(JsbResult.success(new JSONObject()));
        }
    }

    @Override
    public void onBackPressed() {
        // Checked in order: a native back block swallows the press, a back-block dialog is shown
        // instead, then the WebView steps back through its history unless history is disabled, and
        // otherwise the activity closes. closeDirectly skips all three checks, so back always
        // closes while it is set.
        if (nativeBackBlocked && !closeDirectly) {
            return;
        }
        if (backBlock != null && !closeDirectly) {
            showBackBlock();
            return;
        }
        if (!closeDirectly && !historyDisabled && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    private void showBackBlock() {
        final String[] block = backBlock;
        // The one-element array lets the click listeners reach the dialog built in the same
        // expression.
        final CommonDialog[] dialog = new CommonDialog[1];
        dialog[0] = DialogFactory.create(DialogFactory.newBuilder(this)
                .setTitleText(block[0])
                .setContentText(block[1])
                .setConfirmText(block[2])
                .setCancelText(block[3])
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog[0].dismiss();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel clears the block and presses back again, which now goes back in
                        // history or closes; confirm only dismisses, so the page stays and the
                        // block remains.
                        dialog[0].dismiss();
                        backBlock = null;
                        onBackPressed();
                    }
                }));
        // When create gives null, no dialog appears and this back press does nothing.
        if (dialog[0] != null) {
            dialog[0].show();
        }
    }

    @Override
    protected void onDestroy() {
        // A missing enterFrom is sent as the text "null".
        EventBus.INSTANCE.post(new FacePlusEvent(String.valueOf(enterFrom)));
        timeoutMonitor.cancelAll();
        // What onCreate registered is released before the WebView is destroyed, since
        // unregisterBridgeModule still receives the WebView.
        registry.release();
        EventBus.INSTANCE.unregister(closeWebListener);
        JsBridgeManager.INSTANCE.unregisterBridgeModule(cashierModule, webView);
        jsbBridge.release();
        ActivityStack.INSTANCE.popActivity(this);
        webView.destroy();
        super.onDestroy();
    }

    /** 收银台 Bridge 方法（bridge://close、setTitle、setSwipeEnabled …）落到本页 */
    private class CashierModule extends JsBridgeModule {
        @Override
        public void close() {
            finish();
        }

        @Override
        public void setTitle(String title, JSONObject params) {
            titleView.setText(title);
        }

        @Override
        public void setSwipeEnabled() {
            swipeBackLayout.setGestureEnabled(true);
        }

        @Override
        public void setSwipeDisabled() {
            swipeBackLayout.setGestureEnabled(false);
        }

        @Override
        public void onPageVisible(JsBridgeContext page) {
        }

        @Override
        public void onPageInvisible(JsBridgeContext page) {
        }
    }

    /** 页面加载：钩子、监控、超时与耗时统计 */
    private class PageClient extends WebViewClient {
        /**
         * Only the first resource load seen by this client stamps loadResourceTime; later pages do
         * not reset it.
         */
        private boolean resourceLoaded;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The hook dispatcher decides first; when it takes the URL, none of the checks below
            // run.
            if (WebViewHookDispatcher.INSTANCE.dispatchShouldOverrideUrl(view, url)) {
                return true;
            }
            String scheme = Uri.parse(url).getScheme();
            // A WeChat pay URL is reloaded with the Referer from the launch extras; without a
            // Referer it falls through to the scheme checks.
            if (UrlUtils.isWeChatPayUrl(url) && !TextUtils.isEmpty(referer)) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", referer);
                view.loadUrl(url, headers);
                return true;
            }
            // Returning false lets the WebView load http and https itself. Any other scheme goes
            // to the system as ACTION_VIEW, and if that throws, the error is dropped but the URL
            // still counts as handled, so the WebView never loads it.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return false;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignore) {
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            initTimeStats.pageStartedTime = System.currentTimeMillis();
            WebViewHookDispatcher.INSTANCE.dispatchPageStarted(view, url, favicon);
            WebViewMonitorBridge.onPageStarted(view, url, favicon);
            // Pairs with cancelTimeout in onPageFinished; both are keyed by the URL the WebView
            // reports.
            timeoutMonitor.scheduleTimeout(url, hostInfo.appId, hostInfo.merchantId);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (!resourceLoaded) {
                resourceLoaded = true;
                initTimeStats.loadResourceTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            initTimeStats.setPageLoadEndTime(System.currentTimeMillis());
            timeoutMonitor.cancelTimeout(url);
            WebViewMonitorBridge.onPageFinished(view, url);
            // The loading view is hidden on every finished page, including one shown through
            // updatePage.
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WebViewMonitorBridge.onResourceError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            super.onReceivedHttpError(view, request, response);
            WebViewMonitorBridge.onHttpError(view, request, response);
        }
    }

    /** JsbBridge 操作的页面宿主 */
    private class Host implements H5Host {

        @Override
        public String getUrl() {
            return getPageUrl();
        }

        @Override
        public String getAppId() {
            return hostInfo.appId;
        }

        @Override
        public String getMerchantId() {
            return hostInfo.merchantId;
        }

        @Override
        public ActionInfo getHostInfo() {
            return hostInfo;
        }

        /**
         * The close animation is suppressed only when disableAnimation is 1.
         */
        @Override
        public void closePage(int disableAnimation) {
            finish();
            if (disableAnimation == 1) {
                overridePendingTransition(0, 0);
            }
        }

        @Override
        public void setDragBackDisabled(int disable) {
            // 1 disables the drag-back gesture; any other value enables it.
            swipeBackLayout.setGestureEnabled(disable != 1);
        }

        @Override
        public void closeWebviews(List<String> ids) {
            H5ActivityRegistry.closeAll(ids);
        }

        @Override
        public void hideLoading() {
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void showLoading() {
            loadingView.setVisibility(View.VISIBLE);
        }

        /**
         * Keeps only the four texts, in the order showBackBlock reads them.
         */
        @Override
        public void setBackBlock(String title, String context, int policy, String confirm, String cancel, String enableAnimation) {
            backBlock = new String[]{title, context, confirm, cancel};
        }

        @Override
        public void onCloseCallback(String service) {
            GaltaNorCallBackCenter.getInstance().setService(service);
        }

        @Override
        public InitTimeStats getInitTimeInfo() {
            return initTimeStats;
        }

        @Override
        public void setLoginCallback(JsbCallback callback) {
            loginCallback = callback;
        }

        @Override
        public void setVisible() {
            webView.setVisibility(View.VISIBLE);
        }

        /**
         * True only when the URL's host equals the current page's host exactly; a different
         * subdomain or a URL without a host gives false.
         */
        @Override
        public boolean canLoadInCurrentPage(String url) {
            String host = Uri.parse(String.valueOf(url)).getHost();
            return host != null && host.equals(Uri.parse(getPageUrl()).getHost());
        }

        /**
         * pageInfo is replaced, so later buildHeaders calls and the POST check in load use the new
         * params; the load itself sends an empty header map with no Referer. A showLoading of 1
         * keeps the loading view until the page finishes.
         */
        @Override
        public void updatePage(WebViewInfo params) {
            pageInfo = params;
            if (!TextUtils.isEmpty(params.title)) {
                titleView.setText(params.title);
            }
            applyTitleBar(params);
            loadingView.setVisibility(params.showLoading == 1 ? View.VISIBLE : View.GONE);
            load(params.url, new HashMap<String, String>());
        }

        /**
         * The new container gets the whole WebViewInfo as webviewInfo, which its onCreate prefers
         * over the url extra; this activity is the context, so newIntent adds no new-task flag.
         */
        @Override
        public Intent buildIntent(WebViewInfo params, ActionInfo info) {
            Intent intent = newIntent(new H5ParamBuilder().setContext(CJPayH5Activity.this).setUrl(params.url)
                    .setTitle(params.title).setHostInfo(ActionInfo.getHostInfo(info)));
            intent.putExtra("webviewInfo", params);
            return intent;
        }

        @Override
        public void onPageStatus(int code, String url, String errMsg) {
            timeoutMonitor.reportPageStatus(code, url, errMsg, hostInfo.appId, hostInfo.merchantId);
        }

        @Override
        public void disableHistory() {
            historyDisabled = true;
        }

        @Override
        public void setWebviewId(String id) {
            webviewId = id != null ? id : "";
        }

        /**
         * Always answers code "0" and message "success".
         */
        @Override
        public Map<String, String> setTitle(String title, String subTitle) {
            titleView.setText(title);
            Map<String, String> result = new HashMap<>();
            result.put("code", "0");
            result.put("message", "success");
            return result;
        }

        @Override
        public void blockNativeBack() {
            nativeBackBlocked = true;
        }

        @Override
        public void onResume() {
        }

        /**
         * Returns a new copy of pageInfo.headers, or an empty map, so a caller's changes don't
         * reach pageInfo.
         */
        @Override
        public Map<String, String> buildHeaders(String scene, String action) {
            return pageInfo.headers != null ? new HashMap<>(pageInfo.headers) : new HashMap<String, String>();
        }

        /**
         * Loads in this WebView with the page's headers; unlike onCreate, no Referer is added.
         */
        @Override
        public void openUrl(String url) {
            load(url, buildHeaders("", ""));
        }

        @Override
        public ActionInfo getSession() {
            return hostInfo;
        }

        @Override
        public void finishPage() {
            finish();
        }

        @Override
        public String getSchemeName() {
            return CJPayJsbRegistry.JS_NAME;
        }

        @Override
        public String getCurrentUrl() {
            return getPageUrl();
        }

        @Override
        public void setPageType(int type) {
            pageType = type;
        }

        @Override
        public void setStatus(int code) {
            status = code;
        }

        @Override
        public void setTitle(String title) {
            titleView.setText(title);
        }

        /**
         * A host ending with any entry of allowedHosts passes; otherwise, or when no list was set,
         * DomainChecker decides.
         */
        @Override
        public boolean checkUrl(String url) {
            if (allowedHosts != null) {
                String host = Uri.parse(String.valueOf(url)).getHost();
                for (String allowed : allowedHosts) {
                    if (host != null && host.endsWith(allowed)) return true;
                }
            }
            return DomainChecker.isWhitelistedUrl(url);
        }

        /**
         * Code and info are set before notifyPayResult, so listeners see the new values.
         */
        @Override
        public void notifyResult(int code, String message, String payScene) {
            Map<String, String> info = new HashMap<>();
            info.put("message", message);
            info.put("pay_scene", payScene);
            GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
            center.setResultCode(code);
            center.setCallBackInfo(info);
            center.notifyPayResult();
        }

        /**
         * Opens the schema through SchemeOpener with a new ActionInfo carrying the given app and
         * merchant ids.
         */
        @Override
        public void openPayment(String appId, String merchantId, int amount, String schema, String successPath, String failPath) {
            ActionInfo info = new ActionInfo();
            info.appId = appId;
            info.merchantId = merchantId;
            SchemeOpener.openSchemeOrH5(CJPayH5Activity.this, "1", schema, info);
        }

        @Override
        public String getTitle() {
            return titleView.getText().toString();
        }

        @Override
        public Intent createIntent(WebViewInfo data, ActionInfo session) {
            return buildIntent(data, session);
        }

        @Override
        public void setAllowedHosts(List<String> hosts) {
            allowedHosts = hosts;
        }

        /**
         * Same path as updatePage: new params, title bar, loading view and load.
         */
        @Override
        public void onInfoChanged(WebViewInfo data) {
            updatePage(data);
        }

        @Override
        public void reload() {
            webView.reload();
        }

        /**
         * Only finishes; the activity's own onDestroy then does the releasing.
         */
        @Override
        public void onDestroy() {
            finish();
        }

        @Override
        public void setCallbackHandler(ActivityHolder activityHolder) {
        }

        /**
         * Passes 0, so the close animation is kept.
         */
        @Override
        public void closePage() {
            closePage(0);
        }

        @Override
        public InitTimeStats getWebViewConfig() {
            return initTimeStats;
        }
    }
}
