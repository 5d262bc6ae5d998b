/*
 * Declares what a host for an H5 page must provide: page lifecycle, navigation and closing,
 * titles, loading indicators, back handling, allowed hosts, request headers, intents for new
 * pages, and opening payments and reporting their results. Implementations decide the behavior;
 * the interface fixes only signatures.
 */
package web.bridge;

import android.content.Intent;

import galtanor.keep.listener.ActivityHolder;
import app.timing.InitTimeStats;
import app.timing.WebViewInfo;
import pay.core.ActionInfo;
import pay.sdk.h5.core.base.bridge.JsbCallback;

import java.util.List;
import java.util.Map;

public interface H5Host {

    void onResume();

    Map<String, String> buildHeaders(String scene, String action);

    void openUrl(String url);

    ActionInfo getSession();

    void finishPage();

    String getSchemeName();

    String getCurrentUrl();

    void setPageType(int pageType);

    void setStatus(int code);

    void setTitle(String title);

    boolean checkUrl(String url);

    /**
     * Reports an outcome as a numeric code, a message and a payment scene string.
     */
    void notifyResult(int code, String message, String payScene);

    void openPayment(String appId, String merchantId, int amount, String schema, String successPath, String failPath);

    String getTitle();

    /**
     * buildIntent below has the same parameter and return types; both turn page data and an
     * ActionInfo into an Intent.
     */
    Intent createIntent(WebViewInfo data, ActionInfo session);

    void setAllowedHosts(List<String> hosts);

    void onInfoChanged(WebViewInfo data);

    void reload();

    void onDestroy();

    void setCallbackHandler(ActivityHolder activityHolder);

    void closePage();

    InitTimeStats getWebViewConfig();

    String getUrl();

    String getAppId();

    String getMerchantId();

    ActionInfo getHostInfo();

    /**
     * Overload of closePage(); the int argument is named for disabling the close animation.
     */
    void closePage(int disableAnimation);

    void setDragBackDisabled(int disable);

    void closeWebviews(List<String> ids);

    void hideLoading();

    void showLoading();

    void setBackBlock(String title, String context, int policy, String confirm, String cancel, String enableAnimation);

    void onCloseCallback(String service);

    /**
     * Returns the same InitTimeStats type as getWebViewConfig.
     */
    InitTimeStats getInitTimeInfo();

    void setLoginCallback(JsbCallback callback);

    void setVisible();

    boolean canLoadInCurrentPage(String url);

    void updatePage(WebViewInfo params);

    Intent buildIntent(WebViewInfo params, ActionInfo hostInfo);

    void onPageStatus(int code, String url, String errMsg);

    void disableHistory();

    void setWebviewId(String id);

    /**
     * Overload of setTitle(String) that also takes a subtitle and returns a string map.
     */
    Map<String, String> setTitle(String title, String subTitle);

    void blockNativeBack();
}
