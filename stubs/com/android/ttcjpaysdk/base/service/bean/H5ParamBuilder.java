/* Stand-in for the cashier SDK's H5 page parameters (com.android.ttcjpaysdk.base.service.bean). */
package com.android.ttcjpaysdk.base.service.bean;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

public class H5ParamBuilder {
    private Context context;
    private String url;
    private JSONObject orderInfo;
    private JSONObject riskInfo;
    private int screenType;
    private String cashDeskScene;
    private JSONObject hostInfo;

    public H5ParamBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public H5ParamBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public H5ParamBuilder setOrderInfo(JSONObject orderInfo) {
        this.orderInfo = orderInfo;
        return this;
    }

    public H5ParamBuilder setRiskInfo(JSONObject riskInfo) {
        this.riskInfo = riskInfo;
        return this;
    }

    public H5ParamBuilder setScreenType(int screenType) {
        this.screenType = screenType;
        return this;
    }

    public H5ParamBuilder setCashDeskScene(String cashDeskScene) {
        this.cashDeskScene = cashDeskScene;
        return this;
    }

    public H5ParamBuilder setHostInfo(JSONObject hostInfo) {
        this.hostInfo = hostInfo;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    // H5 container (CJPayH5Activity) page parameters
    private String title;
    private boolean showTitle;
    private String isTransTitleBar;
    private String statusBarColor;
    private boolean disableH5History;
    private String enterFrom;
    private HashMap<String, String> extendParams;
    private boolean needTransparentActivity;
    private String referer;
    private Boolean hideWebView;
    private String navigationBarColor;
    private int callbackId;
    private String hostBackUrl;
    private String requestType;
    private String formData;

    public H5ParamBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public H5ParamBuilder setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public H5ParamBuilder setIsTransTitleBar(String isTransTitleBar) {
        this.isTransTitleBar = isTransTitleBar;
        return this;
    }

    public H5ParamBuilder setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public H5ParamBuilder setDisableH5History(boolean disableH5History) {
        this.disableH5History = disableH5History;
        return this;
    }

    public H5ParamBuilder setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
        return this;
    }

    public H5ParamBuilder setExtendParams(HashMap<String, String> extendParams) {
        this.extendParams = extendParams;
        return this;
    }

    public H5ParamBuilder setNeedTransparentActivity(boolean needTransparentActivity) {
        this.needTransparentActivity = needTransparentActivity;
        return this;
    }

    public H5ParamBuilder setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public H5ParamBuilder setHideWebView(Boolean hideWebView) {
        this.hideWebView = hideWebView;
        return this;
    }

    public H5ParamBuilder setNavigationBarColor(String navigationBarColor) {
        this.navigationBarColor = navigationBarColor;
        return this;
    }

    public H5ParamBuilder setCallbackId(int callbackId) {
        this.callbackId = callbackId;
        return this;
    }

    public H5ParamBuilder setHostBackUrl(String hostBackUrl) {
        this.hostBackUrl = hostBackUrl;
        return this;
    }

    public H5ParamBuilder setRequestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    public H5ParamBuilder setFormData(String formData) {
        this.formData = formData;
        return this;
    }

    public JSONObject getHostInfo() {
        return hostInfo;
    }

    public int getScreenType() {
        return screenType;
    }

    public String getTitle() {
        return title;
    }

    public boolean getShowTitle() {
        return showTitle;
    }

    public String getIsTransTitleBar() {
        return isTransTitleBar;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public boolean getDisableH5History() {
        return disableH5History;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    public boolean getNeedTransparentActivity() {
        return needTransparentActivity;
    }

    public String getReferer() {
        return referer;
    }

    public Boolean getHideWebView() {
        return hideWebView;
    }

    public String getNavigationBarColor() {
        return navigationBarColor;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public String getHostBackUrl() {
        return hostBackUrl;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getFormData() {
        return formData;
    }
}
