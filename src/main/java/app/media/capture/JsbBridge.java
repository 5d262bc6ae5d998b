/*
 * Exposes native payment, device, crypto, navigation and page-control operations to JavaScript
 * running in the payment web container. Each @BridgeMethod method takes named parameters from the
 * page and does its work through services looked up from CJPayServiceManager, the
 * GaltaNorCallBackCenter singleton, EventBus or the H5Host; where it has a JsbCallback, it answers
 * with a JsbResult. Most methods end by calling JsbReporter.reportInvoke with the bridge name and
 * with the page URL, app id and merchant id read from webHost. The activity and webHost fields are
 * shared by every method and by the asynchronous callbacks they create, and release() nulls both,
 * so release must come only after the page stops calling the bridge. Several methods cast activity
 * to CJPayH5Activity, which makes that the required host type, and closeCallback is the central
 * dispatcher that turns a service code from the page into result codes, events and page closing.
 */
package app.media.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayAliPaymentService;
import com.android.ttcjpaysdk.base.service.ICJPayAlipayAuthService;
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.android.ttcjpaysdk.base.service.ICJPayCounterService;
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintService;
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintStateCallback;
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintSwitchCallback;
import com.android.ttcjpaysdk.base.service.ICJPayFrontMyBankCardService;
import com.android.ttcjpaysdk.base.service.ICJPayH5Service;
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedCounterService;
import com.android.ttcjpaysdk.base.service.ICJPayLoginService;
import com.android.ttcjpaysdk.base.service.ICJPayOCRService;
import com.android.ttcjpaysdk.base.service.ICJPayRealNameAuthService;
import com.android.ttcjpaysdk.base.service.ICJPayRechargeService;
import com.android.ttcjpaysdk.base.service.ICJPayServiceRetCallBack;
import com.android.ttcjpaysdk.base.service.ICJPayThirdPartyPaymentService;
import com.android.ttcjpaysdk.base.service.ICJPayWithdrawService;
import com.android.ttcjpaysdk.base.service.bean.CJPayProcessInfoBean;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay;
import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback;
import com.android.ttcjpaysdk.ttcjpayapi.ITTCJPayPhoneCarrierService;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayAlipayAuthCallback;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayDoFaceLive;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNameAuthCallback;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNamePasswordCallback;
import com.ss.android.caijing.galtanor.env.permission.PermissionManager;
import com.alralin.empay.R;

import app.crypto.CryptoManager;
import app.device.ActivityStack;
import app.event.EventBus;
import app.h5.cache.SchemeOpener;
import app.settings.SettingsManager;
import app.timing.InitTimeStats;
import app.timing.WebViewInfo;
import app.ui.animation.ActivityNavigator;
import app.ui.animation.AsyncExecutor;
import app.ui.animation.CashierUrlProvider;
import galtanor.abtest.ExperimentReader;
import log.util.GaltaNorLogger;
import pay.core.ActionInfo;
import pay.core.GaltaNorCallBackCenter;
import pay.event.CloseWebEvent;
import pay.event.ConfirmDialogEvent;
import pay.event.JsonEvent;
import pay.event.MapParamsEvent;
import pay.event.ToastEvent;
import pay.event.TokenEvent;
import pay.request.async.ApiRequestManager;
import pay.request.async.JsbReporter;
import pay.request.async.RealNameCallbackHolder;
import pay.request.async.ResultCallback;
import web.bridge.H5Host;
import pay.api.common.base.net.DownloadCallback;
import pay.api.common.base.net.NetworkClient;
import pay.api.common.base.net.ResponseCallback;
import pay.api.common.base.page.PageHelper;
import pay.api.common.base.page.event.AuthOpenAccountEvent;
import pay.api.common.base.page.event.BindCardOpenAccountEvent;
import pay.api.common.base.page.event.BindNewCardEvent;
import pay.api.common.base.page.event.DeductionPageEvent;
import pay.api.common.base.page.event.OpenAccountEvent;
import pay.api.common.base.page.event.PayAfterUseEvent;
import pay.api.common.base.page.event.PayNewCardEvent;
import pay.api.common.base.page.event.ResetPasswordCardEvent;
import pay.api.common.base.page.event.ResetPasswordEvent;
import pay.api.common.base.page.event.ServiceCancelEvent;
import pay.api.common.base.page.event.UnionLoginFinishEvent;
import pay.sdk.h5.core.base.annotation.BridgeMethod;
import pay.sdk.h5.core.base.annotation.BridgeParam;
import pay.sdk.h5.core.base.annotation.CallbackParam;
import pay.sdk.h5.core.base.bridge.JsbCallback;
import pay.sdk.h5.core.base.bridge.result.JsbResult;
import pay.sdk.h5.core.base.device.DeviceInfoReporter;
import pay.sdk.h5.core.base.helper.UrlBuilder;
import pay.sdk.h5.core.base.login.LoginCallback;
import pay.sdk.h5.core.base.message.NotificationEvent;
import pay.sdk.h5.core.base.message.ServiceTokenEvent;
import pay.sdk.h5.core.base.util.CommonUtils;
import pay.sdk.h5.core.base.util.HostConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsbBridge {
    /**
     * Host screen used for resources, toasts, starting activities and the CJPayH5Activity casts.
     * Asynchronous callbacks read it again when they run, so a value set to null by release() is
     * seen there too.
     */
    public Activity activity;
    /**
     * Page host that answers every report's URL, app id and merchant id and carries out page-level
     * actions such as closing, loading indicators and title changes. Cleared by release().
     */
    public H5Host webHost;

    /**
     * Stores both references as given, with no null checks. Every bridge method dereferences
     * webHost at least for its report, so a null here fails on the first call.
     */
    public JsbBridge(Activity activity, H5Host webHost) {
        this.activity = activity;
        this.webHost = webHost;
    }

    /**
     * Opens the reset-password H5 page. The URL is the cashier base URL plus a fixed path, with
     * merchant_id, app_id and service=21 appended as given. For example, merchant "m1" and app
     * "a1" give base + "/usercenter/bindphone/forgetPass?merchant_id=m1&app_id=a1&service=21". A
     * null hostInfo leaves both ids empty.
     */
    public static void openResetPassword(Activity activity, ActionInfo hostInfo) {
        String merchantId = hostInfo != null ? hostInfo.merchantId : "";
        String appId = hostInfo != null ? hostInfo.appId : "";
        String url = CashierUrlProvider.getBaseUrl() + "/usercenter/bindphone/forgetPass?merchant_id=" + merchantId + "&app_id=" + appId + "&service=21";
        // When no H5 service is registered the lookup yields null and nothing opens; the caller
        // gets no signal either way.
        ICJPayH5Service iService = CJPayServiceManager.getInstance()
                .getIService(ICJPayH5Service.class);
        if (iService != null) {
            iService.startH5(new H5ParamBuilder().setContext(activity).setUrl(url).setTitle("")
                    .setHostInfo(ActionInfo.getHostInfo(hostInfo)));
        }
    }

    /**
     * Same pattern as openResetPassword, but it targets the card list path and adds no service
     * parameter, e.g. base + "/usercenter/cards?merchant_id=m1&app_id=a1".
     */
    public static void openCardList(Activity activity, ActionInfo hostInfo) {
        String merchantId = hostInfo != null ? hostInfo.merchantId : "";
        String appId = hostInfo != null ? hostInfo.appId : "";
        String url = CashierUrlProvider.getBaseUrl() + "/usercenter/cards?merchant_id=" + merchantId + "&app_id=" + appId;
        ICJPayH5Service iService = CJPayServiceManager.getInstance()
                .getIService(ICJPayH5Service.class);
        if (iService != null) {
            iService.startH5(new H5ParamBuilder().setContext(activity).setUrl(url).setTitle("")
                    .setHostInfo(ActionInfo.getHostInfo(hostInfo)));
        }
    }

    /**
     * Forwards a method/data pair from the page to the host app through the callback center and
     * keeps the JS callback on the activity, so the host's answer can be sent back later. An empty
     * method skips everything except the report.
     */
    @BridgeMethod(name = "ttcjpay.callHostApp")
    public void callHostApp(@CallbackParam JsbCallback callback, @BridgeParam(name = "method") String method,
            @BridgeParam(name = "data") String data) {
        if (!TextUtils.isEmpty(method)) {
            ((CJPayH5Activity) activity).setHostAppCallback(callback);
            // The map published to the host carries "method", plus "data" only when data is
            // non-empty, so the host sees the key missing rather than empty.
            Map<String, String> params = new HashMap<>();
            params.put("method", method);
            if (!TextUtils.isEmpty(data)) {
                params.put("data", data);
            }
            GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
            // Result code and callback info are set before notifyPayResult, because the
            // notification delivers whatever the center holds at that moment.
            center.setResultCode(114);
            center.setCallBackInfo(params);
            center.notifyPayResult();
        }
        // The report map, unlike the one sent to the host, always carries both keys. HashMap
        // accepts the null values an absent parameter would give.
        Map<String, String> map = new HashMap<>();
        map.put("method", method);
        map.put("data", data);
        JsbReporter.reportInvoke("ttcjpay.callHostApp", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Passes sign_params to the ICJPayAliPaymentService independent-sign flow with the page's
     * merchant and app ids, and answers with the flow's code and msg. With no such service
     * registered the page gets no reply, though the call is still reported.
     */
    @BridgeMethod(name = "ttcjpay.signAlipay")
    public void signAlipay(@CallbackParam @NonNull JsbCallback callback, @BridgeParam(name = "sign_params") @NonNull String signParams) {
        ICJPayAliPaymentService iService = CJPayServiceManager.getInstance()
                .getIService(ICJPayAliPaymentService.class);
        if (iService != null) {
            iService.independentSign(this.activity, signParams, webHost.getMerchantId(), webHost.getAppId(), new ICJPayAliPaymentService.OnSignResultCallback() {
                @Override
                public void onResult(int code, String msg) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("code", code);
                        result.put("msg", msg);
                        callback.sendResult(JsbResult.success(result));
                    } catch (Exception e) {
                        callback.sendResult(JsbResult.fail());
                    }
                }
            });
        }
        Map<String, String> map = new HashMap<>();
        map.put("sign_params", signParams);
        JsbReporter.reportInvoke("ttcjpay.signAlipay", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Answers whether the app behind a scheme is installed. Each of two exact scheme strings
     * selects its own package name, and every other non-empty value, even an unrelated scheme,
     * selects a third fixed package. The reply is {"installed":1} or {"installed":0}, and an empty
     * open_url gets a fail result.
     */
    @BridgeMethod(name = "ttcjpay.checkAppInstalled")
    public void checkAppInstalled(@CallbackParam JsbCallback callback, @BridgeParam(name = "open_url") String openUrl) {
        if (!TextUtils.isEmpty(openUrl)) {
            String packageName = TextUtils.equals("weixin://", openUrl) ? "com.tencent.mm"
                    : TextUtils.equals("cmbmobilebank://", openUrl) ? "cmb.pb" : "com.eg.android.AlipayGphone";
            boolean installed = CommonUtils.isAppInstalled(activity, packageName);
            JSONObject result = new JSONObject();
            try {
                result.put("installed", installed ? 1 : 0);
                callback.sendResult(JsbResult.success(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            callback.sendResult(JsbResult.fail());
        }
        Map<String, String> map = new HashMap<>();
        map.put("open_url", openUrl);
        JsbReporter.reportInvoke("ttcjpay.checkAppInstalled", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Capability probe: the reply is a success with code 0, whatever the state of the device.
     */
    @BridgeMethod(name = "ttcjpay.supportFile")
    public void supportFile(@CallbackParam JsbCallback callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.sendResult(JsbResult.success(result));
        JsbReporter.reportInvoke("ttcjpay.supportFile", webHost.getUrl(), JsbReporter.RenderType.Web, null, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Delegates media picking to MediaHandler.INSTANCE, which owns the callback from here on. Only
     * camera_type and source_type are reported; compress_size and save_to_dcim are passed through
     * but not logged.
     */
    @BridgeMethod(name = "ttcjpay.chooseMedia")
    public void chooseMedia(@CallbackParam JsbCallback callback, @BridgeParam(name = "camera_type") String cameraType,
            @BridgeParam(name = "source_type") String sourceType, @BridgeParam(name = "compress_size") int compressSize,
            @BridgeParam(name = "save_to_dcim") String saveToDcim) {
        MediaHandler.INSTANCE.chooseMedia(callback, cameraType, sourceType, compressSize, saveToDcim);
        Map<String, String> map = new HashMap<>();
        map.put("camera_type", cameraType);
        map.put("source_type", sourceType);
        JsbReporter.reportInvoke("ttcjpay.chooseMedia", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Turns biometric payment on or off through the fingerprint service and reports the outcome as
     * a JSON success whose "code" field ("0" or "1") carries the real result. With no fingerprint
     * service registered the page gets no reply.
     */
    @BridgeMethod(name = "ttcjpay.switchBioPaymentState")
    public void switchBioPaymentState(@CallbackParam JsbCallback callback, @BridgeParam(name = "appId") String appId,
            @BridgeParam(name = "signType") String signType, @BridgeParam(name = "sign") String sign,
            @BridgeParam(name = "uid") String uid, @BridgeParam(name = "merchantId") String merchantId,
            @BridgeParam(name = "did") String did, @BridgeParam(name = "timestamp") String timestamp,
            @BridgeParam(name = "open") String open, @BridgeParam(name = "member_biz_order_no") String memberBizOrderNo,
            @BridgeParam(name = "verify_type") String verifyType, @BridgeParam(name = "verify_info") String verifyInfo,
            @BridgeParam(name = "source") String source) {
        ICJPayFingerprintService iService = CJPayServiceManager.getInstance()
                .getIService(ICJPayFingerprintService.class);
        if (iService != null) {
            // The call's merchant and app ids are written into the object returned by
            // ActionInfo.copyOf, and that object is what goes to the service calls below.
            ActionInfo hostInfo = ActionInfo.copyOf(webHost.getHostInfo());
            hostInfo.merchantId = merchantId;
            hostInfo.appId = appId;
            // uid and deviceId are static fields of ActionInfo, so a non-empty value here changes
            // them for every later reader in the process, not just for this call.
            if (!TextUtils.isEmpty(uid)) {
                ActionInfo.uid = uid;
            }
            if (!TextUtils.isEmpty(did)) {
                ActionInfo.deviceId = did;
            }
            JSONObject verifyInfoJson;
            // verify_info is optional JSON; an empty or unparsable value becomes null, and the
            // open flow receives null instead of failing the call.
            if (!TextUtils.isEmpty(verifyInfo)) {
                try {
                    verifyInfoJson = new JSONObject(verifyInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    verifyInfoJson = null;
                }
            } else {
                verifyInfoJson = null;
            }
            // Builds the reply from the switch result. "code" is "0" on success and "1" otherwise,
            // and "bioPaymentState" is "1" when enabled. "msg" is a localized success text chosen
            // by enabled when the switch succeeded, a localized failure text when it failed
            // without a message, or the service's own message when it failed with one.
            ICJPayFingerprintSwitchCallback switchCallback = new ICJPayFingerprintSwitchCallback() {
                @Override
                public void onResult(boolean success, boolean enabled, String message, int style) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", success ? "0" : "1");
                        result.put("bioPaymentState", enabled ? "1" : "0");
                        result.put("style", style);
                        if (success) {
                            if (enabled) {
                                result.put("msg",
                                        JsbBridge.this.activity.getString(R.string.cj_pay_fingerprint_enable_succeeded_tips));
                            } else {
                                result.put("msg", JsbBridge.this.activity.getString(R.string.cj_pay_fingerprint_disable_succeeded));
                            }
                        } else if (TextUtils.isEmpty(message)) {
                            if (!enabled) {
                                result.put("msg", JsbBridge.this.activity.getString(R.string.cj_pay_fingerprint_enable_failed));
                            } else {
                                result.put("msg", JsbBridge.this.activity.getString(R.string.cj_pay_fingerprint_disable_failed));
                            }
                        } else {
                            result.put("msg", message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sent as a success wrapper even when code is "1", so the page must read the
                    // code field to tell the outcomes apart.
                    callback.sendResult(JsbResult.success(result));
                }
            };
            // Only the exact string "1" opens. "0", null or any other value goes to
            // closeFingerprint, which receives neither the verify data nor the source.
            if ("1".equals(open)) {
                iService.openFingerprint(callback.getContext(), uid, switchCallback, ActionInfo.getHostInfo(hostInfo), memberBizOrderNo, verifyType, verifyInfoJson, source);
            } else {
                iService.closeFingerprint(callback.getContext(), uid, ActionInfo.getHostInfo(hostInfo), switchCallback);
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("signType", signType);
        map.put("sign", sign);
        map.put("uid", uid);
        map.put("merchantId", merchantId);
        map.put("did", did);
        map.put("timestamp", timestamp);
        map.put("open", open);
        map.put("member_biz_order_no", memberBizOrderNo);
        map.put("verify_type", verifyType);
        map.put("verify_info", verifyInfo);
        // source is the one field added only when non-empty; the others go into the report even
        // when null.
        if (!TextUtils.isEmpty(source)) {
            map.put("source", source);
        }
        JsbReporter.reportInvoke("ttcjpay.switchBioPaymentState", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Closes the page, passing disable_animation through. It then tells any registered real-name
     * password callback that password setting was cancelled, so a flow waiting on that result does
     * not hang when the page goes away.
     */
    @BridgeMethod(name = "ttcjpay.close")
    public void close(@BridgeParam(name = "disable_animation") int disableAnimation) {
        webHost.closePage(disableAnimation);
        if (RealNameCallbackHolder.getCallback() != null) {
            RealNameCallbackHolder.getCallback().onSetPasswordResult(TTCJPayRealNamePasswordCallback.PasswordResult.SET_PASSWORD_CANCEL);
        }
        Map<String, String> map = new HashMap<>();
        map.put("disable_animation", String.valueOf(disableAnimation));
        JsbReporter.reportInvoke("ttcjpay.close", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Passes the flag straight to the host; the bridge does not check its meaning or range.
     */
    @BridgeMethod(name = "ttcjpay.disableDragBack")
    public void disableDragBack(@BridgeParam(name = "disable") int disable) {
        webHost.setDragBackDisabled(disable);
        Map<String, String> map = new HashMap<>();
        map.put("disable", String.valueOf(disable));
        JsbReporter.reportInvoke("ttcjpay.disableDragBack", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Closes web views by id. The id parameter must be a JSON array of strings such as ["a","b"].
     * Parsing stops at the first error and keeps the ids gathered so far: "abc" gives an empty
     * list, and ["a",5] gives ["a"] because the cast of 5 fails. closeWebviews is called with
     * whatever list results, even an empty one.
     */
    @BridgeMethod(name = "ttcjpay.closeWebview")
    public void closeWebview(@BridgeParam(name = "id") String ids) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(ids);
            for (int index = 0; index < array.length(); index++) {
                list.add((String) array.get(index));
            }
        } catch (Exception e) {}
        webHost.closeWebviews(list);
        Map<String, String> map = new HashMap<>();
        map.put("id", ids);
        JsbReporter.reportInvoke("ttcjpay.closeWebview", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Helper for closeCallback service "98". It returns true and posts BindCardOpenAccountEvent
     * only when data parses and has process "bind_card_open_account" with code "0". Malformed or
     * null data just yields false.
     */
    public final boolean handleBindCardOpenAccount(String data) {
        boolean handled = false;
        try {
            JSONObject json = new JSONObject(data);
            String process = json.optString("process");
            String code = json.optString("code");
            if ("bind_card_open_account".equals(process) && "0".equals(code)) {
                handled = true;
                EventBus.INSTANCE.post(new BindCardOpenAccountEvent(code));
            }
        } catch (Exception e) {}
        return handled;
    }

    /**
     * Delegates the upload to MediaHandler.INSTANCE. compress_limit defaults to Integer.MAX_VALUE
     * when the page omits it. isec_key is passed on but is the one parameter left out of the
     * report.
     */
    @BridgeMethod(name = "ttcjpay.uploadMedia")
    public void uploadMedia(@CallbackParam JsbCallback callback, @BridgeParam(name = "file_path") String filePath,
            @BridgeParam(name = "header") String header, @BridgeParam(name = "params") String params,
            @BridgeParam(name = "public_key") String publicKey, @BridgeParam(name = "isec_key") String isecKey,
            @BridgeParam(name = "compress_limit", defaultIntValue = Integer.MAX_VALUE) int compressLimit, @BridgeParam(name = "url") String url) {
        MediaHandler.INSTANCE.uploadMedia(callback, filePath, header, params, publicKey, isecKey, compressLimit, url);
        Map<String, String> map = new HashMap<>();
        map.put("file_path", filePath);
        map.put("header", header);
        map.put("params", params);
        map.put("public_key", publicKey);
        map.put("compress_limit", String.valueOf(compressLimit));
        map.put("url", url);
        JsbReporter.reportInvoke("ttcjpay.uploadMedia", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Replies with device and app facts. aid and device id fall back to "" when their ActionInfo
     * statics are null, and the same device id is written under both "device_id" and "did".
     * Resolution is width*height, e.g. "1080*2340".
     */
    @BridgeMethod(name = "ttcjpay.deviceInfo")
    public void deviceInfo(@CallbackParam JsbCallback callback) {
        JSONObject result = new JSONObject();
        try {
            String aid = ActionInfo.hostAid;
            String deviceId = "";
            if (aid == null) {
                aid = "";
            }
            String did = ActionInfo.deviceId;
            if (did != null) {
                deviceId = did;
            }
            result.put("device_id", deviceId);
            result.put("did", deviceId);
            result.put("device_platform", "android");
            result.put("device_type", Build.MODEL);
            result.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
            result.put("os_version", Build.VERSION.RELEASE);
            result.put("ac", CommonUtils.getNetworkType(ActionInfo.context));
            result.put("brand", Build.MANUFACTURER);
            result.put("resolution", CommonUtils.getScreenWidth(activity) + "*" + CommonUtils.getScreenHeight(activity));
            result.put("platform", "3");
            result.put("app_name", CommonUtils.getAppName(activity));
            result.put("aid", aid);
            result.put("version_name", CommonUtils.getVersionName(activity));
            result.put("version_code", String.valueOf(CommonUtils.getVersionCode(activity)));
            result.put("host", HostConfig.getHost());
            // Risk-info entries are written after the standard keys, and JSONObject.put replaces
            // existing names, so a risk key such as "brand" would override the value set above.
            if (webHost.getHostInfo() != null && webHost.getHostInfo().getRiskInfo() != null) {
                for (Map.Entry<String, String> entry : webHost.getHostInfo().getRiskInfo().entrySet()) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
            callback.sendResult(JsbResult.success(result));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.sendResult(JsbResult.fail());
        }
        HashMap<String, String> map = new HashMap<>();
        JsbReporter.reportInvoke("ttcjpay.deviceInfo", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Only the value 1 turns capture blocking on (secure window flag plus the activity's own
     * screenshot switch). Any other value, including 0 or an absent parameter, turns it off.
     */
    @BridgeMethod(name = "ttcjpay.disallowCapture")
    public void disallowCapture(@BridgeParam(name = "disallow") int disallow) {
        if (disallow == 1) {
            ActivityStack.addSecureFlag(activity);
            ((CJPayH5Activity) activity).setScreenshotAllowed(false);
        } else {
            ActivityStack.clearSecureFlag(activity);
            ((CJPayH5Activity) activity).setScreenshotAllowed(true);
        }
        Map<String, String> map = new HashMap<>();
        map.put("disallow", String.valueOf(disallow));
        JsbReporter.reportInvoke("ttcjpay.disallowCapture", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Opens a face-check H5 page. The JS callback is registered in JsbCallbackRegistry under
     * "ttcjpay.facepp" instead of being answered here, so the opened page's result can reach it
     * later. return_url travels in the extend params, and H5 history is disabled for the new page.
     */
    @BridgeMethod(name = "ttcjpay.facepp")
    public void facepp(@CallbackParam JsbCallback callback, @BridgeParam(name = "url") String url,
            @BridgeParam(name = "return_url") String returnUrl) {
        ICJPayH5Service iService = CJPayServiceManager.getInstance()
                .getIService(ICJPayH5Service.class);
        if (iService != null && !TextUtils.isEmpty(url)) {
            JsbCallbackRegistry.INSTANCE.register("ttcjpay.facepp", callback);
            HashMap<String, String> extendParams = new HashMap<>();
            extendParams.put("return_url", returnUrl);
            iService.startH5(new H5ParamBuilder().setContext(callback.getContext()).setUrl(url)
                    .setTitle(activity.getString(R.string.cj_pay_face_check)).setDisableH5History(true)
                    .setEnterFrom("face_plus_from_h5").setExtendParams(extendParams));
        } else {
            // A missing H5 service or an empty url is answered right away with fail, since nothing
            // would ever use the callback.
            callback.sendResult(JsbResult.fail());
        }
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("return_url", returnUrl);
        JsbReporter.reportInvoke("ttcjpay.facepp", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Routes to bank-card OCR for type "card" and to ID-card OCR for "id_card". Any other type
     * starts nothing and sends no reply. compress_size matters only to the ID-card path and is not
     * reported.
     */
    @BridgeMethod(name = "ttcjpay.ocr")
    public void ocr(@CallbackParam JsbCallback callback, @BridgeParam(name = "type") String type,
            @BridgeParam(name = "merchant_id") String merchantId, @BridgeParam(name = "app_id") String appId,
            @BridgeParam(name = "rule") String rule, @BridgeParam(name = "compress_size") int compressSize,
            @BridgeParam(name = "track_base_param") String trackBaseParam) {
        if ("card".equals(type)) {
            startCardOcr(callback, merchantId, appId, rule, trackBaseParam);
        } else if ("id_card".equals(type)) {
            startIdCardOcr(callback, merchantId, appId, compressSize, trackBaseParam);
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("merchant_id", merchantId);
        map.put("app_id", appId);
        map.put("rule", rule);
        map.put("track_base_param", trackBaseParam);
        JsbReporter.reportInvoke("ttcjpay.ocr", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Downloads a file, saves it in app storage and opens it as a PDF, answering {"code":0} on
     * success or {"code":1} on failure.
     */
    @BridgeMethod(name = "ttcjpay.downloadFile")
    public void downloadFile(@CallbackParam JsbCallback callback, @BridgeParam(name = "download_url") String downloadUrl,
            @BridgeParam(name = "file_name") String fileName) {
        // The result callback may be invoked from the download or executor thread, so it re-posts
        // to the main looper before touching the UI or the JS callback.
        FileResultCallback resultCallback = new FileResultCallback() {
            @Override
            public void onResult(boolean success) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // activity is read when the posted task runs, not when it was queued; if
                        // it is null or finishing by then, the loading indicator stays and the
                        // page gets no reply.
                        Activity current = JsbBridge.this.activity;
                        if (current != null && !current.isFinishing()) {
                            JsbBridge.this.webHost.hideLoading();
                            try {
                                JSONObject result = new JSONObject();
                                result.put("code", success ? 0 : 1);
                                callback.sendResult(JsbResult.success(result));
                            } catch (Exception e) {
                                callback.sendResult(JsbResult.fail());
                            }
                        }
                    }
                });
            }
        };
        // Only a URL that URLUtil.isValidUrl accepts starts work; anything else is answered at
        // once with the localized illegal-params message.
        if (URLUtil.isValidUrl(downloadUrl)) {
            // Runtime permission checks exist from API 23 (M). Older releases grant storage access
            // at install time, so the download starts directly there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionManager.hasPermission(this.activity,
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    downloadAndOpenFile(downloadUrl, fileName, resultCallback);
                } else {
                    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    String[] tips = {""};
                    // Asks for write-storage access with request code 1 and a single empty tip;
                    // the download is deferred to the permission result.
                    PermissionManager.getInstance()
                            .requestPermissions(this.activity, 1, permissions, tips, new PermissionManager.PermissionCallback() {
                        @Override
                        public void onRequestPermissionsResult(int requestCode, String[] grantedPermissions, int[] grantResults) {
                            // Walks the requested permissions by index and reads
                            // grantedPermissions and grantResults at that same index, which relies
                            // on the result arrays being in request order.
                            for (int index = 0; index < permissions.length; index++) {
                                int grantResult = grantResults[index];
                                if (TextUtils.equals("android.permission.WRITE_EXTERNAL_STORAGE", grantedPermissions[index])) {
                                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                        downloadAndOpenFile(downloadUrl, fileName, resultCallback);
                                        return;
                                    }
                                    // On denial only a toast is shown; the JS callback is not
                                    // invoked, and no loading indicator was shown on this path.
                                    Activity current = JsbBridge.this.activity;
                                    CommonUtils.showToast(current,
                                            current.getResources().getString(R.string.cj_pay_permission_storage_title));
                                }
                            }
                        }
                    });
                }
            } else {
                downloadAndOpenFile(downloadUrl, fileName, resultCallback);
            }
        } else {
            callback.sendResult(JsbResult.failWithMessage(this.activity.getString(R.string.cj_pay_h5_result_illegal_params)));
        }
        Map<String, String> map = new HashMap<>();
        map.put("download_url", downloadUrl);
        map.put("file_name", fileName);
        JsbReporter.reportInvoke("ttcjpay.downloadFile", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Hands the back-interception dialog settings to the host unchanged. enable_animation is
     * reported under the key "enableAnimation".
     */
    @BridgeMethod(name = "ttcjpay.backBlock")
    public void backBlock(@BridgeParam(name = "title") String title, @BridgeParam(name = "context") String context,
            @BridgeParam(name = "policy") int policy, @BridgeParam(name = "confirm") String confirm,
            @BridgeParam(name = "cancel") String cancel, @BridgeParam(name = "enable_animation") String enableAnimation) {
        webHost.setBackBlock(title, context, policy, confirm, cancel, enableAnimation);
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("context", context);
        map.put("policy", String.valueOf(policy));
        map.put("confirm", confirm);
        map.put("cancel", cancel);
        map.put("enableAnimation", enableAnimation);
        JsbReporter.reportInvoke("ttcjpay.backBlock", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Central dispatcher for a page finishing a flow. An empty service does nothing but report.
     * Otherwise the host is told first, and the switch maps the service to events, a
     * callback-center result code with optional info, and page closing. The shared value string
     * carries a toast text, token or label depending on the case.
     */
    @BridgeMethod(name = "ttcjpay.closeCallback")
    public void closeCallback(@BridgeParam(name = "service") String service, @BridgeParam(name = "code") String code,
            @BridgeParam(name = "data") String data, @BridgeParam(name = "amount") String amount,
            @BridgeParam(name = "success_desc") String successDesc, @BridgeParam(name = "fail_desc") String failDesc,
            @BridgeParam(name = "callback_id") String callbackId, @BridgeParam(name = "ext") String ext,
            @BridgeParam(name = "style") String style, @BridgeParam(name = "pay_token") String payToken) {
        if (!TextUtils.isEmpty(service)) {
            H5Host host = this.webHost;
            if (host != null) {
                host.onCloseCallback(service);
            }
            // Starts empty and is overwritten only by a successful parse, so a malformed data
            // value sends "" as the toast message, token or country name.
            String value = "";
            switch (service) {
                // Only notifies listeners; the web page is not closed here.
                case "SDKBindNewCard":
                    EventBus.INSTANCE.post(new BindNewCardEvent());
                    break;
                // Both events are posted in order, so listeners handle account opening before the
                // web page closes.
                case "openAccount":
                    {
                        EventBus events = EventBus.INSTANCE;
                        events.post(new OpenAccountEvent());
                        events.post(new CloseWebEvent());
                        break;
                    }
                // Reads showToast and toastMsg from data. A parse failure leaves showToast 0 and
                // the message "", and the toast event and close still go out.
                case "unbind":
                    {
                        int showToast = 0;
                        try {
                            JSONObject json = new JSONObject(data);
                            showToast = json.optInt("showToast");
                            value = json.optString("toastMsg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus events = EventBus.INSTANCE;
                        events.post(new ToastEvent(showToast, value));
                        events.post(new CloseWebEvent());
                        break;
                    }
                // Result 4102 is published before the page closes and every page is left through
                // PageHelper.exitAll, so the host learns the outcome even though the whole stack
                // goes away.
                case "conflictCancel":
                    {
                        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                        center.setResultCode(4102);
                        center.notifyPayResult();
                        this.webHost.closePage(0);
                        PageHelper.INSTANCE.exitAll(activity);
                        break;
                    }
                // ResetPasswordEvent always goes out. ResetPasswordCardEvent is added only when
                // data is JSON with "card" equal to 1, e.g. {"card":1}.
                case "resetPassword":
                    {
                        EventBus events = EventBus.INSTANCE;
                        events.post(new ResetPasswordEvent());
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                if (new JSONObject(data).optInt("card") == 1) {
                                    events.post(new ResetPasswordCardEvent());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                // Nothing beyond the earlier onCloseCallback and the final report.
                case "11":
                    break;
                // Codes "0" and "1" both store result 106 with the service/code/data map, but only
                // "0" also closes the web page. Neither calls notifyPayResult, and any other code
                // stores nothing.
                case "12":
                    {
                        Map<String, String> result = new HashMap<>();
                        result.put("service", service);
                        result.put("code", code);
                        result.put("data", data);
                        if ("0".equals(code)) {
                            GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                            center.setResultCode(106);
                            center.setCallBackInfo(result);
                            EventBus.INSTANCE.post(new CloseWebEvent());
                            break;
                        }
                        if ("1".equals(code)) {
                            GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                            center.setResultCode(106);
                            center.setCallBackInfo(result);
                        }
                        break;
                    }
                // Stores 106 and the service/code/data map whatever the code, without notifying
                // and without closing.
                case "17":
                    {
                        Map<String, String> result = new HashMap<>();
                        result.put("service", service);
                        result.put("code", code);
                        result.put("data", data);
                        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                        center.setResultCode(106);
                        center.setCallBackInfo(result);
                        break;
                    }
                // Only code "0" acts: the registered real-name password callback, if any, gets
                // SET_PASSWORD_SUCCESS and the web page closes.
                case "43":
                    if ("0".equals(code)) {
                        if (RealNameCallbackHolder.getCallback() != null) {
                            RealNameCallbackHolder.getCallback().onSetPasswordResult(TTCJPayRealNamePasswordCallback.PasswordResult.SET_PASSWORD_SUCCESS);
                        }
                        EventBus.INSTANCE.post(new CloseWebEvent());
                    }
                    break;
                // Maps the order status in data to a published result: INIT, CLOSED, REEXCHANGE,
                // FAIL and TIMEOUT give 202; REVIEWING and PROCESSING give 201; SUCCESS gives 200.
                // An unknown status, empty data or bad JSON publishes nothing, but finishAll still
                // closes the pages.
                case "60":
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            switch (new JSONObject(data).optString("status")) {
                                case "INIT":
                                case "CLOSED":
                                case "REEXCHANGE":
                                case "FAIL":
                                case "TIMEOUT":
                                    {
                                        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                                        center.setResultCode(202);
                                        center.notifyPayResult();
                                        break;
                                    }
                                case "REVIEWING":
                                case "PROCESSING":
                                    {
                                        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                                        center.setResultCode(201);
                                        center.notifyPayResult();
                                        break;
                                    }
                                case "SUCCESS":
                                    {
                                        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                                        center.setResultCode(200);
                                        center.notifyPayResult();
                                        break;
                                    }
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    PageHelper.INSTANCE.finishAll(activity);
                    break;
                // Takes the required "token" string from data. getString throws when the key is
                // missing, which leaves value "" for the ServiceTokenEvent that still goes out
                // before the close.
                case "62":
                    {
                        try {
                            value = new JSONObject(data).getString("token");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus events = EventBus.INSTANCE;
                        events.post(new ServiceTokenEvent(value));
                        events.post(new CloseWebEvent());
                        break;
                    }
                // Answers the pending H5 pay callback first, then tries the sub-cases in order:
                // pay-after-use event, auth open account, bind-card open account, and finally the
                // credit-pay notice. The first match stops the chain.
                case "98":
                    {
                        invokeH5PayCallback(callbackId, code, data);
                        if (isPayAfterUseResult(data)) {
                            EventBus.INSTANCE.post(new PayAfterUseEvent());
                            break;
                        }
                        // Returns from the whole method, not just the switch, so the closing
                        // reportInvoke is skipped for this path.
                        if (handleAuthOpenAccount(data)) {
                            return;
                        }
                        if (handleBindCardOpenAccount(data)) {
                            break;
                        }
                        handleCreditPayNotify(data);
                        break;
                    }
                // Answers the pending H5 pay callback, then finishes only this activity if it is
                // still alive.
                case "99":
                    {
                        invokeH5PayCallback(callbackId, code, data);
                        Activity current = activity;
                        if (current != null && !current.isFinishing()) {
                            activity.finish();
                        }
                        break;
                    }
                // Tells the counter service, when registered, that the union pass flow has ended,
                // then finishes every page.
                case "100":
                    {
                        ICJPayCounterService iService = CJPayServiceManager.getInstance()
                                .getIService(ICJPayCounterService.class);
                        if (iService != null) {
                            iService.notifyUnionPassEnd(activity);
                        }
                        PageHelper.INSTANCE.finishAll(activity);
                        break;
                    }
                // Code "0" posts PayNewCardEvent when the activity was entered from "pay_new_card"
                // and a JsonEvent tagged "120" otherwise; a host that is not a CJPayH5Activity
                // posts neither. The web page closes in every code-"0" case.
                case "120":
                    if ("0".equals(code)) {
                        Activity current = activity;
                        if (current instanceof CJPayH5Activity) {
                            if (TextUtils.equals(((CJPayH5Activity) current).enterFrom, "pay_new_card")) {
                                EventBus.INSTANCE.post(new PayNewCardEvent());
                            } else {
                                EventBus.INSTANCE.post(new JsonEvent(new JSONObject(), "120"));
                            }
                        }
                        EventBus.INSTANCE.post(new CloseWebEvent());
                        break;
                    }
                    // Code "1" publishes 106 with the service/code/data map and finishes all
                    // pages. Any other code does nothing.
                    if ("1".equals(code)) {
                        Map<String, String> result = new HashMap<>();
                        result.put("service", service);
                        result.put("code", code);
                        result.put("data", data);
                        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                        center.setResultCode(106);
                        center.setCallBackInfo(result);
                        center.notifyPayResult();
                        PageHelper.INSTANCE.finishAll(activity);
                    }
                    break;
                case "121":
                    {
                        EventBus events = EventBus.INSTANCE;
                        events.post(new JsonEvent(new JSONObject(), "121"));
                        events.post(new CloseWebEvent());
                        break;
                    }
                // Posts the cancel event, publishes 4102 and finishes every page, in that order.
                case "122":
                    {
                        EventBus.INSTANCE.post(new ServiceCancelEvent());
                        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                        center.setResultCode(4102);
                        center.notifyPayResult();
                        PageHelper.INSTANCE.finishAll(activity);
                        break;
                    }
                case "124":
                    PageHelper.INSTANCE.finishAll(activity);
                    break;
                // Publishes a result built from data. The map starts with "code", then takes every
                // top-level key of data, so a data key named "code" replaces it. For example, code
                // "2" with data {"order":"x"} gives {code:"2", order:"x"} and result code 102.
                case "200":
                    {
                        Map<String, String> result = new HashMap<>();
                        result.put("code", code);
                        try {
                            JSONObject json = new JSONObject(data);
                            Iterator<String> iterator = json.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                result.put(key, json.getString(key));
                            }
                        } catch (Exception e) {}
                        int resultCode;
                        // The string switch needs a non-null code; switching on a null String
                        // throws NullPointerException. Codes map as "0"→0, "1"→103, "2"→102,
                        // "3"→104, "9"→101, and anything else →-1.
                        switch (code) {
                            case "0":
                                resultCode = 0;
                                break;
                            case "1":
                                resultCode = 103;
                                break;
                            case "2":
                                resultCode = 102;
                                break;
                            case "3":
                                resultCode = 104;
                                break;
                            case "9":
                                resultCode = 101;
                                break;
                            default:
                                resultCode = -1;
                                break;
                        }
                        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                        center.setResultCode(resultCode);
                        center.setCallBackInfo(result);
                        center.notifyPayResult();
                        this.webHost.closePage(0);
                        break;
                    }
                // Code "0" reads data.code as country_code and data.label as country_name. Any
                // other code sends both as "". Either way the map event goes out before the web
                // page closes.
                case "select_nationality":
                    {
                        if ("0".equals(code)) {
                            String countryCode = "";
                            try {
                                JSONObject json = new JSONObject(data);
                                countryCode = json.optString("code");
                                value = json.optString("label");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Map<String, String> result = new HashMap<>();
                            result.put("country_name", value);
                            result.put("country_code", countryCode);
                            EventBus events = EventBus.INSTANCE;
                            events.post(new MapParamsEvent(result));
                            events.post(new CloseWebEvent());
                            break;
                        }
                        Map<String, String> result = new HashMap<>();
                        result.put("country_name", "");
                        result.put("country_code", "");
                        EventBus events = EventBus.INSTANCE;
                        events.post(new MapParamsEvent(result));
                        events.post(new CloseWebEvent());
                        break;
                    }
                // Same token extraction as service "62", but listeners receive a TokenEvent
                // instead of ServiceTokenEvent.
                case "02001110":
                    {
                        try {
                            value = new JSONObject(data).getString("token");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus events = EventBus.INSTANCE;
                        events.post(new TokenEvent(value));
                        events.post(new CloseWebEvent());
                        break;
                    }
                // Posts the deduction-page event and finishes only this activity.
                case "SDKDeductionPageOperation":
                    EventBus.INSTANCE.post(new DeductionPageEvent());
                    activity.finish();
                    break;
                case "union_login_finish":
                    {
                        EventBus events = EventBus.INSTANCE;
                        events.post(new UnionLoginFinishEvent());
                        events.post(new CloseWebEvent());
                        break;
                    }
                // Shows the credit-pay confirm dialog from the call's own fields. Then it finishes
                // this activity when ext holds closeCurrentPage true; otherwise it closes the web
                // page. A malformed ext leaves an empty object, which counts as false.
                case "credit_pay_notify":
                    {
                        EventBus.INSTANCE.dispatch(new ConfirmDialogEvent(code, amount, successDesc, failDesc, style, payToken));
                        JSONObject extJson = new JSONObject();
                        try {
                            extJson = new JSONObject(ext);
                        } catch (JSONException e) {}
                        if (extJson.optBoolean("closeCurrentPage", false)) {
                            activity.finish();
                            break;
                        }
                        EventBus.INSTANCE.post(new CloseWebEvent());
                        break;
                    }
                // Any service not listed above publishes 106 with service/code/data, notifies at
                // once and finishes all pages.
                default:
                    {
                        Map<String, String> result = new HashMap<>();
                        result.put("service", service);
                        result.put("code", code);
                        result.put("data", data);
                        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                        center.setResultCode(106);
                        center.setCallBackInfo(result);
                        center.notifyPayResult();
                        PageHelper.INSTANCE.finishAll(activity);
                        break;
                    }
            }
        }
        // Reached by every path except the auth-open-account early return in case "98".
        Map<String, String> map = new HashMap<>();
        map.put("service", service);
        map.put("code", code);
        map.put("data", data);
        JsbReporter.reportInvoke("ttcjpay.closeCallback", this.webHost.getUrl(), JsbReporter.RenderType.Web, map, this.webHost.getAppId(), this.webHost.getMerchantId());
    }

    /**
     * Decrypts a URL-safe Base64 string on the main thread. Empty data gets no reply. The result
     * is {"code":0,"data":{"value":...}}, or code 1 with value "" when decryption yields nothing.
     */
    @BridgeMethod(name = "ttcjpay.decrypt")
    public void decrypt(@CallbackParam JsbCallback callback, @BridgeParam(name = "data") String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // Converts the URL-safe alphabet back to standard Base64 by mapping '-' to '+' and
                // '_' to '/'.
                String normalized = data.replace('-', '+').replace('_', '/');
                // Pads to a multiple of four. A length of 10 gives (4 - 10 % 4) % 4 = 2, so "=="
                // is added; a length of 8 gives 0 and nothing is added. The outer % 4 is what
                // keeps a length already divisible by four from receiving four '=' characters.
                String decrypted = CryptoManager.decrypt(normalized + "===".substring(0, (4 - normalized.length() % 4) % 4), "jsb", "jsb");
                JSONObject result = new JSONObject();
                try {
                    result.put("code", TextUtils.isEmpty(decrypted) ? 1 : 0);
                    JSONObject valueJson = new JSONObject();
                    valueJson.put("value", !TextUtils.isEmpty(decrypted) ? decrypted : "");
                    result.put("data", valueJson);
                    callback.sendResult(JsbResult.success(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> map = new HashMap<>();
        JsbReporter.reportInvoke("ttcjpay.decrypt", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Encrypts data on the main thread with a key chosen by CryptoManager.isEncryptEnabled():
     * isec_key when enabled, public_key otherwise. Empty input or an empty ciphertext returns
     * without replying.
     */
    @BridgeMethod(name = "ttcjpay.encrypt")
    public void encrypt(@CallbackParam JsbCallback callback, @BridgeParam(name = "data") String data,
            @BridgeParam(name = "public_key") String publicKey, @BridgeParam(name = "isec_key") String isecKey) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                String key = CryptoManager.isEncryptEnabled() ? isecKey : publicKey;
                String encrypted = CryptoManager.encrypt(data, key, "jsb", "");
                if (TextUtils.isEmpty(encrypted)) {
                    return;
                }
                // Because empty ciphertext already returned above, a reply from here carries code
                // 0, the value, and the encryption version from CryptoHelper.
                JSONObject result = new JSONObject();
                try {
                    result.put("code", encrypted.isEmpty() ? 1 : 0);
                    result.put("version", CryptoManager.CryptoHelper.getEncryptType());
                    JSONObject valueJson = new JSONObject();
                    valueJson.put("value", !TextUtils.isEmpty(encrypted) ? encrypted : "");
                    result.put("data", valueJson);
                    callback.sendResult(JsbResult.success(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> map = new HashMap<>();
        JsbReporter.reportInvoke("ttcjpay.encrypt", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Hands a third-party payment payload to ICJPayThirdPartyPaymentService. data must be a JSON
     * object with an "sdk_info" object: appid is read from it, and a missing sdk_info makes
     * optJSONObject return null, so the chained optString throws outside the JSONException catch.
     */
    @BridgeMethod(name = "ttcjpay.pay")
    public void pay(@CallbackParam JsbCallback callback, @BridgeParam(name = "data") String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            String appId = dataJson.optJSONObject("sdk_info").optString("appid");
            JSONObject payParams = new JSONObject();
            // The whole page payload is wrapped as {"data": ...} before being passed to
            // executePay.
            payParams.put("data", dataJson);
            if (CJPayServiceManager.getInstance().getIService(ICJPayThirdPartyPaymentService.class) != null) {
                CJPayServiceManager.getInstance()
                        .getIService(ICJPayThirdPartyPaymentService.class)
                        .executePay(this.activity, appId, payParams, new ICJPayBasisPaymentService.OnPayResultCallback() {
                    @Override
                    public void onCancel(int resultCode) {
                        // Cancel, failure and success each store only the new result code, along
                        // with the callback info taken from the center's current pay result. None
                        // of them calls notifyPayResult.
                        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                        center.setResultCode(resultCode);
                        center.setCallBackInfo(GaltaNorCallBackCenter.getInstance().getPayResult().getCallBackInfo());
                    }

                    @Override
                    public void onDisplayCMBEnterToast(Context context, String message) {
                        CommonUtils.showToast(context, message);
                    }

                    @Override
                    public void onFailure(int resultCode) {
                        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                        center.setResultCode(resultCode);
                        center.setCallBackInfo(GaltaNorCallBackCenter.getInstance().getPayResult().getCallBackInfo());
                    }

                    @Override
                    public void onShowErrorInfo(Context context, String message) {
                        CommonUtils.showCustomToast(context, message, -1);
                    }

                    @Override
                    public void onSuccess(int resultCode) {
                        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                        center.setResultCode(resultCode);
                        center.setCallBackInfo(GaltaNorCallBackCenter.getInstance().getPayResult().getCallBackInfo());
                    }

                    @Override
                    public void onEvent(String event, String params) {}
                }, new ICJPayBasisPaymentService.OnResultCallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        // The page receives the service's result object through this second
                        // callback, not through the pay-result callbacks above.
                        callback.sendResult(JsbResult.success(result));
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("data", data);
        JsbReporter.reportInvoke("ttcjpay.pay", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Broadcasts the notification on EventBus and also hands it straight to the center's
     * notification observer when one is set, so both kinds of listener receive it.
     */
    @BridgeMethod(name = "ttcjpay.sendNotification")
    public void sendNotification(@BridgeParam(name = "data") String data, @BridgeParam(name = "type") String type) {
        EventBus.INSTANCE.post(new NotificationEvent(data, type));
        if (GaltaNorCallBackCenter.getInstance().getNotificationObserver() != null) {
            GaltaNorCallBackCenter.getInstance().getNotificationObserver().onNotification(data, type);
        }
        Map<String, String> map = new HashMap<>();
        map.put("data", data);
        map.put("type", type);
        JsbReporter.reportInvoke("ttcjpay.sendNotification", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Starts face liveness with scene, ticket, mode and cert_app_id. The same map is both the
     * request parameters and the report payload.
     */
    @BridgeMethod(name = "ttcjpay.faceVerification")
    public void faceVerification(@CallbackParam JsbCallback callback, @BridgeParam(name = "scene") String scene,
            @BridgeParam(name = "ticket") String ticket, @BridgeParam(name = "mode") String mode,
            @BridgeParam(name = "cert_app_id") String certAppId) {
        Map<String, String> map = new HashMap<>();
        map.put("scene", scene);
        map.put("ticket", ticket);
        map.put("mode", mode);
        map.put("cert_app_id", certAppId);
        TTCJPayDoFaceLive.TTCJPayFaceLiveCallback faceLiveCallback = new TTCJPayDoFaceLive.TTCJPayFaceLiveCallback() {
            @Override
            public void onResult(JSONObject faceResult) {
                // Translates the liveness result: errorCode becomes "code", errorMsg becomes
                // "errMsg", the ticket is copied, and faceData is jsonData.sdk_data or "" when
                // jsonData is absent. Exceptions are swallowed and whatever was filled so far is
                // still sent as a success.
                JSONObject result = new JSONObject();
                try {
                    int errorCode = faceResult.optInt("errorCode");
                    String errorMsg = faceResult.optString("errorMsg");
                    result.put("code", errorCode);
                    result.put("errMsg", errorMsg);
                    result.put("ticket", faceResult.optString("ticket"));
                    result.put("faceData",
                            faceResult.has("jsonData") ? faceResult.optJSONObject("jsonData").optString("sdk_data") : "");
                    HashMap<String, String> logParams = new HashMap<>();
                    logParams.put("code", String.valueOf(errorCode));
                    logParams.put("errMsg", errorMsg);
                    // A second report named "face_check_result" logs just the code and message of
                    // the outcome.
                    JsbReporter.reportInvoke("face_check_result", JsbBridge.this.webHost.getUrl(), JsbReporter.RenderType.Web, logParams, JsbBridge.this.webHost.getAppId(), JsbBridge.this.webHost.getMerchantId());
                } catch (Exception e) {}
                callback.sendResult(JsbResult.success(result));
            }
        };
        GaltaNorCallBackCenter.getInstance().startFaceLive(callback.getContext(), map, faceLiveCallback);
        JsbReporter.reportInvoke("ttcjpay.faceVerification", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Reads an experiment setting with a "" default and returns it as ab_setting_value. Exposure
     * is recorded through prefetchSetting unless isExposure is exactly "0", so an absent flag
     * counts as exposure. A null setting yields an empty object.
     */
    @BridgeMethod(name = "ttcjpay.abTest")
    public void abTest(@CallbackParam JsbCallback callback, @BridgeParam(name = "ab_setting_key") String settingKey,
            @BridgeParam(name = "isExposure") String isExposure) {
        JSONObject result = new JSONObject();
        try {
            Object settingValue = ExperimentReader.INSTANCE.getSetting(settingKey, String.class, "");
            if (settingValue != null) {
                if (!"0".equals(isExposure)) {
                    ExperimentReader.prefetchSetting(settingKey);
                }
                result.put("ab_setting_value", settingValue);
            }
            if (callback != null) {
                callback.sendResult(JsbResult.success(result));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsbReporter.reportInvoke("ttcjpay.abTest", webHost.getUrl(), JsbReporter.RenderType.Web, null, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Same scheme-to-package lookup and reply shape as checkAppInstalled, exposed under a second
     * bridge name.
     */
    @BridgeMethod(name = "ttcjpay.isAppInstalled")
    public void isAppInstalled(@CallbackParam JsbCallback callback, @BridgeParam(name = "open_url") String openUrl) {
        if (!TextUtils.isEmpty(openUrl)) {
            String packageName = TextUtils.equals("weixin://", openUrl) ? "com.tencent.mm"
                    : TextUtils.equals("cmbmobilebank://", openUrl) ? "cmb.pb" : "com.eg.android.AlipayGphone";
            boolean installed = CommonUtils.isAppInstalled(activity, packageName);
            JSONObject result = new JSONObject();
            try {
                result.put("installed", installed ? 1 : 0);
                callback.sendResult(JsbResult.success(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            callback.sendResult(JsbResult.fail());
        }
        Map<String, String> map = new HashMap<>();
        map.put("open_url", openUrl);
        JsbReporter.reportInvoke("ttcjpay.isAppInstalled", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Replies with the page's load timing: total duration plus the timestamps of creation, URL
     * load, resource load and page start. Any exception, such as a null timing object, skips both
     * the reply and the report.
     */
    @BridgeMethod(name = "ttcjpay.getH5InitTime")
    public void getH5InitTime(@CallbackParam @NonNull JsbCallback callback) {
        try {
            JSONObject result = new JSONObject();
            InitTimeStats timeInfo = webHost.getInitTimeInfo();
            result.put("time", timeInfo.getDuration());
            result.put("timestamp", timeInfo.timestamp);
            result.put("timestamp_on_create", timeInfo.onCreateTime);
            result.put("timestamp_load_url", timeInfo.loadUrlTime);
            result.put("timestamp_load_resource", timeInfo.loadResourceTime);
            result.put("timestamp_on_page_started", timeInfo.pageStartedTime);
            callback.sendResult(JsbResult.success(result));
            JsbReporter.reportInvoke("ttcjpay.getH5InitTime", webHost.getUrl(), JsbReporter.RenderType.Web, null, webHost.getAppId(), webHost.getMerchantId());
        } catch (Exception e) {}
    }

    /**
     * Answers with masked phone info when a carrier service exists and reports a non-empty current
     * carrier. Otherwise it sends the default {"result":"0"}.
     */
    @BridgeMethod(name = "ttcjpay.getPhoneInfo")
    public void getPhoneInfo(@CallbackParam JsbCallback callback) {
        ITTCJPayPhoneCarrierService service = GaltaNorCallBackCenter.getInstance().getPhoneCarrierService();
        // A one-element array gives MaskedPhoneInfoCallback a slot it can write into, since the
        // anonymous-style callback cannot reassign a local String.
        String[] resultHolder = {""};
        if (service != null) {
            String currentPhoneCarrier = service.getCurrentPhoneCarrier();
            if (!TextUtils.isEmpty(currentPhoneCarrier)) {
                service.getMaskedPhoneInfo(new MaskedPhoneInfoCallback(this, resultHolder, service, callback, currentPhoneCarrier));
            } else {
                sendDefaultPhoneInfo(callback);
            }
        } else {
            sendDefaultPhoneInfo(callback);
        }
        HashMap<String, String> map = new HashMap<>();
        JsbReporter.reportInvoke("ttcjpay.getPhoneInfo", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Replies {"is_vip": true/false} from SettingsManager. Any exception skips both the reply and
     * the report.
     */
    @BridgeMethod(name = "ttcjpay.vipInfo")
    public void vipInfo(@CallbackParam @NonNull JsbCallback callback) {
        try {
            JSONObject result = new JSONObject();
            result.put("is_vip", SettingsManager.getInstance().isVip());
            callback.sendResult(JsbResult.success(result));
            JsbReporter.reportInvoke("ttcjpay.vipInfo", webHost.getUrl(), JsbReporter.RenderType.Web, null, webHost.getAppId(), webHost.getMerchantId());
        } catch (Exception e) {}
    }

    /**
     * Returns the stored "all_settings" text parsed as a JSON object. If it does not parse, the
     * page gets the parser's message as a failure. No report is sent.
     */
    @BridgeMethod(name = "ttcjpay.getSettings")
    public void getSettings(@CallbackParam @NonNull JsbCallback callback) {
        try {
            callback.sendResult(JsbResult.success(new JSONObject(SettingsManager.getInstance().getSetting("all_settings"))));
        } catch (JSONException e) {
            callback.sendResult(JsbResult.failWithMessage(e.getMessage()));
        }
    }

    /**
     * Records a merchant-bound result and leaves the page. For service "60" with data, the order
     * status maps to 202, 201 or 200 as in closeCallback, but here the code is only stored, with
     * no notify and no finishAll. With no service, response, sign and sign_type become the
     * callback info. The activity then closes directly through onBackPressed.
     */
    @BridgeMethod(name = "ttcjpay.goMerchant")
    public void goMerchant(@BridgeParam(name = "service") String service, @BridgeParam(name = "data") String data,
            @BridgeParam(name = "response") String response, @BridgeParam(name = "sign") String sign,
            @BridgeParam(name = "sign_type") String signType) {
        if (!TextUtils.isEmpty(service)) {
            if ("60".equals(service) && !TextUtils.isEmpty(data)) {
                try {
                    switch (new JSONObject(data).optString("status")) {
                        case "INIT":
                        case "CLOSED":
                        case "REEXCHANGE":
                        case "FAIL":
                        case "TIMEOUT":
                            {
                                GaltaNorCallBackCenter.getInstance().setResultCode(202);
                                break;
                            }
                        case "REVIEWING":
                        case "PROCESSING":
                            {
                                GaltaNorCallBackCenter.getInstance().setResultCode(201);
                                break;
                            }
                        case "SUCCESS":
                            {
                                GaltaNorCallBackCenter.getInstance().setResultCode(200);
                                break;
                            }
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Map<String, String> result = new HashMap<>();
            result.put("response", response);
            result.put("sign", sign);
            result.put("sign_type", signType);
            GaltaNorCallBackCenter.getInstance().setCallBackInfo(result);
        }
        ((CJPayH5Activity) activity).setCloseDirectly(true);
        ((CJPayH5Activity) activity).onBackPressed();
        Map<String, String> map = new HashMap<>();
        map.put("service", service);
        map.put("data", data);
        map.put("response", response);
        map.put("sign", sign);
        map.put("sign_type", signType);
        JsbReporter.reportInvoke("ttcjpay.goMerchant", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Opens the front bank-card page. params must be a JSON object; each top-level value is
     * flattened with optString and applied to the host info from ActionInfo.copyOf. The JS
     * callback is never answered.
     */
    @BridgeMethod(name = "ttcjpay.goMyBankCard")
    public void goMyBankCard(@CallbackParam JsbCallback callback, @BridgeParam(name = "params") String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                HashMap<String, String> paramMap = new HashMap<>();
                JSONObject json = new JSONObject(params);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    paramMap.put(key, json.optString(key));
                }
                ActionInfo hostInfo = ActionInfo.copyOf(webHost.getHostInfo());
                hostInfo.applyParams(paramMap);
                // The page opens only when the activity exists and the updated host info has both
                // extra params and risk info. Otherwise result 112 is published and notified, so
                // the host learns of the failure.
                if (activity != null && hostInfo.getExtraParams() != null && hostInfo.getRiskInfo() != null) {
                    ICJPayFrontMyBankCardService iService = CJPayServiceManager.getInstance()
                            .getIService(ICJPayFrontMyBankCardService.class);
                    if (iService != null) {
                        iService.startFrontMyBankCard(activity, ActionInfo.getHostInfo(hostInfo));
                    }
                } else {
                    GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                    center.setResultCode(112);
                    center.notifyPayResult();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("params", params);
        JsbReporter.reportInvoke("ttcjpay.goMyBankCard", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Same flatten-apply-check flow as goMyBankCard, but it starts the recharge activity; missing
     * prerequisites publish 112.
     */
    @BridgeMethod(name = "ttcjpay.goRecharge")
    public void goRecharge(@CallbackParam JsbCallback callback, @BridgeParam(name = "params") String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                HashMap<String, String> paramMap = new HashMap<>();
                JSONObject json = new JSONObject(params);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    paramMap.put(key, json.optString(key));
                }
                ActionInfo hostInfo = ActionInfo.copyOf(webHost.getHostInfo());
                hostInfo.applyParams(paramMap);
                if (activity != null && hostInfo.getExtraParams() != null && hostInfo.getRiskInfo() != null) {
                    ICJPayRechargeService iService = CJPayServiceManager.getInstance()
                            .getIService(ICJPayRechargeService.class);
                    if (iService != null) {
                        iService.startGaltaNorRechargeActivity(activity, ActionInfo.getHostInfo(hostInfo));
                    }
                } else {
                    GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                    center.setResultCode(112);
                    center.notifyPayResult();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("params", params);
        JsbReporter.reportInvoke("ttcjpay.goRecharge", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Opens the system settings screen through the plain settings action, with no reply to the
     * page.
     */
    @BridgeMethod(name = "ttcjpay.goSettings")
    public void goSettings() {
        activity.startActivity(new Intent("android.settings.SETTINGS"));
        JsbReporter.reportInvoke("ttcjpay.goSettings", webHost.getUrl(), JsbReporter.RenderType.Web, null, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * After this call, every bridge method and every pending callback that touches webHost or
     * activity throws NullPointerException or, for the download callback, skips its reply. It
     * belongs at page teardown, once no more calls can arrive.
     */
    public void release() {
        activity = null;
        webHost = null;
    }

    /**
     * Same flatten-apply-check flow as goMyBankCard, but it starts the withdraw activity; missing
     * prerequisites publish 112.
     */
    @BridgeMethod(name = "ttcjpay.goWithdraw")
    public void goWithdraw(@CallbackParam JsbCallback callback, @BridgeParam(name = "params") String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                HashMap<String, String> paramMap = new HashMap<>();
                JSONObject json = new JSONObject(params);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    paramMap.put(key, json.optString(key));
                }
                ActionInfo hostInfo = ActionInfo.copyOf(webHost.getHostInfo());
                hostInfo.applyParams(paramMap);
                if (activity != null && hostInfo.getExtraParams() != null && hostInfo.getRiskInfo() != null) {
                    ICJPayWithdrawService iService = CJPayServiceManager.getInstance()
                            .getIService(ICJPayWithdrawService.class);
                    if (iService != null) {
                        iService.startGaltaNorWithdrawActivity(activity, ActionInfo.getHostInfo(hostInfo));
                    }
                } else {
                    GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
                    center.setResultCode(112);
                    center.notifyPayResult();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("params", params);
        JsbReporter.reportInvoke("ttcjpay.goWithdraw", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Opens a built-in UI component. id, merchant_id and app_id must all be non-empty. "ResetPass"
     * opens the reset-password page only when uid is non-empty, "CardList" opens the card list,
     * and any other id does nothing. mid is only reported.
     */
    @BridgeMethod(name = "ttcjpay.CJUIComponent")
    public void cjUIComponent(@BridgeParam(name = "id") String id, @BridgeParam(name = "merchant_id") String merchantId,
            @BridgeParam(name = "app_id") String appId, @BridgeParam(name = "uid") String uid,
            @BridgeParam(name = "mid") String mid) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(merchantId) && !TextUtils.isEmpty(appId)) {
            ActionInfo hostInfo = ActionInfo.copyOf(webHost.getHostInfo());
            hostInfo.merchantId = merchantId;
            hostInfo.appId = appId;
            if (!id.equals("ResetPass")) {
                if (id.equals("CardList")) {
                    // An exception from the first attempt triggers one identical retry, whose own
                    // exception is not caught.
                    try {
                        openCardList(activity, hostInfo);
                    } catch (Exception e) {
                        openCardList(activity, hostInfo);
                    }
                }
            } else {
                try {
                    if (!TextUtils.isEmpty(uid)) {
                        openResetPassword(activity, hostInfo);
                    }
                } catch (Exception e) {
                    openResetPassword(activity, hostInfo);
                }
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("merchant_id", merchantId);
        map.put("app_id", appId);
        map.put("uid", uid);
        map.put("mid", mid);
        JsbReporter.reportInvoke("ttcjpay.CJUIComponent", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * The no-number answer for getPhoneInfo: {"result":"0"} sent as a success, the counterpart of
     * the "1" result from buildPhoneInfoResult.
     */
    public final void sendDefaultPhoneInfo(JsbCallback callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.sendResult(JsbResult.success(result));
    }

    @BridgeMethod(name = "ttcjpay.hideLoading")
    public void hideLoading() {
        webHost.hideLoading();
        JsbReporter.reportInvoke("ttcjpay.hideLoading", webHost.getUrl(), JsbReporter.RenderType.Web, null, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Starts ID-card OCR with the page's risk info wrapped as {"risk_str": {...}} in a JSON
     * string. With no OCR service registered the method returns and the page gets no reply.
     */
    public final void startIdCardOcr(JsbCallback callback, String merchantId, String appId, int compressSize, String trackBaseParam) {
        ICJPayOCRService iService = CJPayServiceManager.getInstance()
                .getIService(ICJPayOCRService.class);
        if (iService == null) {
            return;
        }
        Map riskInfo = webHost.getHostInfo() != null ? webHost.getHostInfo().getRiskInfo() : null;
        try {
            JSONObject extParams = new JSONObject();
            extParams.put("risk_str", new JSONObject(riskInfo));
            iService.startOCRForIdCard(this.activity, merchantId, appId, compressSize, trackBaseParam, extParams.toString(), ActionInfo.getHostInfo(webHost.getHostInfo()),
                    new ICJPayServiceRetCallBack() {
                @Override
                public void onResult(String code, byte[] bytes) {
                    try {
                        JSONObject result = new JSONObject();
                        // Result codes "0", "1" and "3" are copied as integers. Any other code
                        // sends an empty object as a success, and the byte array is not used.
                        switch (code) {
                            case "0":
                                result.put("code", 0);
                                break;
                            case "1":
                                result.put("code", 1);
                                break;
                            case "3":
                                result.put("code", 3);
                                break;
                            default:
                                break;
                        }
                        callback.sendResult(JsbResult.success(result));
                    } catch (Exception e) {}
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a silent login. page and tag come from track_base_params, and each is "" when the JSON
     * is missing, malformed or lacks the key. The JS callback is never answered.
     */
    @BridgeMethod(name = "ttcjpay.loginAPI")
    public void loginAPI(@CallbackParam JsbCallback callback, @BridgeParam(name = "merchant_id") String merchantId,
            @BridgeParam(name = "app_id") String appId, @BridgeParam(name = "tagAid") String tagAid,
            @BridgeParam(name = "loginMode") String loginMode, @BridgeParam(name = "loginExt") String loginExt,
            @BridgeParam(name = "track_base_params") String trackBaseParams) {
        String tag = "";
        String page = "";
        try {
            JSONObject json = new JSONObject(trackBaseParams);
            page = json.optString("page", "");
            tag = json.optString("tag", "");
        } catch (JSONException e) {}
        ICJPayLoginService iService = CJPayServiceManager.getInstance()
                .getIService(ICJPayLoginService.class);
        // With no login service the method returns before reporting.
        if (iService == null) {
            return;
        }
        // The tagged path runs only when tagAid and loginMode are non-empty and loginExt is
        // non-null (an empty loginExt still counts). Otherwise the check-then-login path runs
        // without those three values. Both receive an empty LoginCallback, so their outcome does
        // not come back through this bridge.
        if (!TextUtils.isEmpty(tagAid) && !TextUtils.isEmpty(loginMode) && loginExt != null) {
            iService.senselessLogin(this.activity, merchantId, appId, ActionInfo.deviceId, ActionInfo.hostAid, tagAid, loginMode, loginExt, page, "H5", tag,
                    new LoginCallback() {});
        } else {
            iService.senselessCheckAndLogin(this.activity, merchantId, appId, ActionInfo.deviceId, ActionInfo.hostAid, page, "H5", tag,
                    new LoginCallback() {});
        }
        Map<String, String> map = new HashMap<>();
        map.put("merchant_id", merchantId);
        map.put("app_id", appId);
        map.put("tagAid", tagAid);
        map.put("loginMode", loginMode);
        map.put("loginExt", loginExt);
        map.put("track_base_params", trackBaseParams);
        JsbReporter.reportInvoke("ttcjpay.loginAPI", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Starts bank-card OCR with risk info wrapped like the ID-card path. With no OCR service
     * registered the page gets no reply.
     */
    public final void startCardOcr(JsbCallback callback, String merchantId, String appId, String rule, String trackBaseParam) {
        ICJPayOCRService iService = CJPayServiceManager.getInstance()
                .getIService(ICJPayOCRService.class);
        if (iService == null) {
            return;
        }
        Map riskInfo = webHost.getHostInfo() != null ? webHost.getHostInfo().getRiskInfo() : null;
        try {
            JSONObject extParams = new JSONObject();
            extParams.put("risk_str", new JSONObject(riskInfo));
            iService.startOCR(this.activity, merchantId, appId, rule, trackBaseParam, extParams.toString(), ActionInfo.getHostInfo(webHost.getHostInfo()),
                    new ICJPayServiceRetCallBack() {
                @Override
                public void onResult(String ocrResult, byte[] bytes) {
                    try {
                        // ocrResult is JSON. Its "type" chooses the reply, and the reply's own
                        // "type" field carries card_input_type. For example,
                        // {"type":"1","card_input_type":2} gives {"code":1,"type":2}. Type "0"
                        // adds the card data and cropped image. An unknown type or bad JSON sends
                        // nothing.
                        JSONObject ocrJson = new JSONObject(ocrResult);
                        String type = ocrJson.optString("type");
                        String cardResult = ocrJson.optString("result");
                        String croppedImg = ocrJson.optString("cropped_img");
                        int cardInputType = ocrJson.optInt("card_input_type");
                        JSONObject result = new JSONObject();
                        if ("0".equals(type)) {
                            result.put("code", 0);
                            result.put("data", cardResult);
                            result.put("cropped_img", croppedImg);
                            result.put("type", cardInputType);
                            callback.sendResult(JsbResult.success(result));
                        } else if ("1".equals(type)) {
                            result.put("code", 1);
                            result.put("type", cardInputType);
                            callback.sendResult(JsbResult.success(result));
                        } else if ("2".equals(type)) {
                            result.put("code", 2);
                            result.put("type", cardInputType);
                            callback.sendResult(JsbResult.success(result));
                        }
                    } catch (Exception e) {}
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the JS callback on the host so the login result can be delivered later, then publishes
     * result 108 so the host app starts its login.
     */
    @BridgeMethod(name = "ttcjpay.login")
    public void login(@CallbackParam JsbCallback callback) {
        webHost.setLoginCallback(callback);
        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
        center.setResultCode(108);
        center.notifyPayResult();
        JsbReporter.reportInvoke("ttcjpay.login", webHost.getUrl(), JsbReporter.RenderType.Web, null, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Stores an order result without leaving the page. It follows goMerchant's rules exactly:
     * status mapping for service "60", otherwise response/sign/sign_type as callback info, with no
     * notify.
     */
    @BridgeMethod(name = "ttcjpay.notifyOrderResult")
    public void notifyOrderResult(@BridgeParam(name = "service") String service, @BridgeParam(name = "data") String data,
            @BridgeParam(name = "response") String response, @BridgeParam(name = "sign") String sign,
            @BridgeParam(name = "sign_type") String signType) {
        if (!TextUtils.isEmpty(service)) {
            if ("60".equals(service) && !TextUtils.isEmpty(data)) {
                try {
                    switch (new JSONObject(data).optString("status")) {
                        case "INIT":
                        case "CLOSED":
                        case "REEXCHANGE":
                        case "FAIL":
                        case "TIMEOUT":
                            {
                                GaltaNorCallBackCenter.getInstance().setResultCode(202);
                                break;
                            }
                        case "REVIEWING":
                        case "PROCESSING":
                            {
                                GaltaNorCallBackCenter.getInstance().setResultCode(201);
                                break;
                            }
                        case "SUCCESS":
                            {
                                GaltaNorCallBackCenter.getInstance().setResultCode(200);
                                break;
                            }
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Map<String, String> result = new HashMap<>();
            result.put("response", response);
            result.put("sign", sign);
            result.put("sign_type", signType);
            GaltaNorCallBackCenter.getInstance().setCallBackInfo(result);
        }
        Map<String, String> map = new HashMap<>();
        map.put("service", service);
        map.put("data", data);
        map.put("response", response);
        map.put("sign", sign);
        map.put("sign_type", signType);
        JsbReporter.reportInvoke("ttcjpay.notifyOrderResult", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Tells the host to show the page; it takes no parameters and sends no reply.
     */
    @BridgeMethod(name = "ttcjpay.setVisible")
    public void setVisible() {
        webHost.setVisible();
        HashMap<String, String> map = new HashMap<>();
        JsbReporter.reportInvoke("ttcjpay.setVisible", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Fires a VIEW intent for the given scheme. Any failure, such as no app handling it or a null
     * scheme, is swallowed, and the page gets no reply either way.
     */
    @BridgeMethod(name = "ttcjpay.openAppByScheme")
    public final void openAppByScheme(@CallbackParam JsbCallback callback, @BridgeParam(name = "app_scheme") String appScheme) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(appScheme));
            intent.setAction("android.intent.action.VIEW");
            activity.startActivity(intent);
        } catch (Exception e) {}
        Map<String, String> map = new HashMap<>();
        map.put("app_scheme", appScheme);
        JsbReporter.reportInvoke("ttcjpay.openAppByScheme", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Opens an existing file in a PDF viewer; a missing file does nothing.
     */
    public final void openPdf(File file) {
        if (file.exists()) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                // setFlags replaces all flags, so it must come before addFlags or it would wipe
                // FLAG_ACTIVITY_NEW_TASK. The read grant lets the viewer open the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.DEFAULT");
                Uri uriForFile;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = activity.getPackageName() + ".ttcjpay.fileprovider";
                    uriForFile = FileProvider.getUriForFile(activity, authority, file);
                } else {
                    uriForFile = Uri.fromFile(file);
                }
                intent.setDataAndType(uriForFile, "application/pdf");
                activity.startActivity(intent);
            } catch (Exception e) {}
        }
    }

    /**
     * Navigates to an H5 page. When the host can load the URL in its current page, that page is
     * updated in place; otherwise a new web activity starts with the default transition.
     */
    @BridgeMethod(name = "ttcjpay.goH5")
    public void goH5(@BridgeParam(name = "title") String title, @BridgeParam(name = "url") String url,
            @BridgeParam(name = "hide_status_bar") String hideStatusBar, @BridgeParam(name = "background_color") String backgroundColor,
            @BridgeParam(name = "status_bar_text_style") String statusBarTextStyle, @BridgeParam(name = "back_button_color") String backButtonColor,
            @BridgeParam(name = "back_button_icon") String backButtonIcon, @BridgeParam(name = "title_text_color") String titleTextColor,
            @BridgeParam(name = "title_bar_bg_color") String titleBarBgColor, @BridgeParam(name = "hide_title_bar") String hideTitleBar,
            @BridgeParam(name = "canvas_mode") String canvasMode, @BridgeParam(name = "show_loading") int showLoading,
            @BridgeParam(name = "enable_font_scale") String enableFontScale) {
        // A canvas_mode that is not an integer, including null, stays 0.
        int canvasModeValue = 0;
        try {
            canvasModeValue = Integer.parseInt(canvasMode);
        } catch (Exception e) {}
        boolean loadInCurrentPage = this.webHost.canLoadInCurrentPage(url);
        int defaultFontScale = 1;
        String hideStatusBarValue;
        String backButtonColorValue;
        if (loadInCurrentPage) {
            Uri uri = Uri.parse(url);
            // Starts from the values WebViewInfo derives from the URL, and each non-empty bridge
            // parameter overrides its counterpart.
            WebViewInfo params = new WebViewInfo(uri);
            params.title = !TextUtils.isEmpty(title) ? title : params.title;
            params.hideStatusBar = !TextUtils.isEmpty(hideStatusBar) ? hideStatusBar : params.hideStatusBar;
            params.backgroundColor = !TextUtils.isEmpty(backgroundColor) ? backgroundColor : params.backgroundColor;
            params.statusBarTextStyle = !TextUtils.isEmpty(statusBarTextStyle) ? statusBarTextStyle : params.statusBarTextStyle;
            params.backButtonColor = !TextUtils.isEmpty(backButtonColor) ? backButtonColor : params.backButtonColor;
            params.backButtonIcon = !TextUtils.isEmpty(backButtonIcon) ? backButtonIcon : params.backButtonIcon;
            params.titleTextColor = !TextUtils.isEmpty(titleTextColor) ? titleTextColor : params.titleTextColor;
            params.titleBarBgColor = !TextUtils.isEmpty(titleBarBgColor) ? titleBarBgColor : params.titleBarBgColor;
            params.hideTitleBar = !TextUtils.isEmpty(hideTitleBar) ? hideTitleBar : params.hideTitleBar;
            // 0 means "not given", so "2" sets canvas mode 2 while "" or "abc" keeps the URL's own
            // value. show_loading is applied even when it is 0.
            params.canvasMode = canvasModeValue == 0 ? params.canvasMode : canvasModeValue;
            params.showLoading = showLoading;
            // Non-empty enable_font_scale must be an integer string, since Integer.parseInt is not
            // guarded here. Empty falls back to 1.
            params.enableFontScale = !TextUtils.isEmpty(enableFontScale) ? Integer.parseInt(enableFontScale) : defaultFontScale;
            this.webHost.updatePage(params);
            hideStatusBarValue = hideStatusBar;
            backButtonColorValue = backButtonColor;
        } else {
            // For a new page, an empty hide_status_bar becomes "0", and empty background and
            // back-button colors become "", so the intent never carries null for them. These
            // adjusted values are also what the report logs.
            if (TextUtils.isEmpty(hideStatusBar)) {
                hideStatusBarValue = "0";
            } else {
                hideStatusBarValue = hideStatusBar;
            }
            boolean emptyBackground = TextUtils.isEmpty(backgroundColor);
            backButtonColorValue = "";
            String backgroundColorValue = emptyBackground ? "" : backgroundColor;
            if (!TextUtils.isEmpty(backButtonColor)) {
                backButtonColorValue = backButtonColor;
            }
            WebViewInfo params = new WebViewInfo();
            params.url = url;
            params.title = title;
            params.hideStatusBar = hideStatusBarValue;
            params.backgroundColor = backgroundColorValue;
            params.statusBarTextStyle = statusBarTextStyle;
            params.backButtonColor = backButtonColorValue;
            params.backButtonIcon = backButtonIcon;
            params.titleTextColor = titleTextColor;
            params.titleBarBgColor = titleBarBgColor;
            params.hideTitleBar = hideTitleBar;
            // A page opened through goH5 is never modal; cjModalView is the modal counterpart.
            params.isModal = false;
            params.canvasMode = canvasModeValue;
            params.enableFontScale = !TextUtils.isEmpty(enableFontScale) ? Integer.parseInt(enableFontScale) : defaultFontScale;
            H5Host host = this.webHost;
            Intent intent = host.buildIntent(params, host.getHostInfo());
            activity.startActivity(intent);
            ActivityNavigator.playDefaultAnimation(activity);
        }
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("url", url);
        map.put("hide_status_bar", hideStatusBarValue);
        map.put("status_bar_text_style", statusBarTextStyle);
        map.put("back_button_color", backButtonColorValue);
        map.put("back_button_icon", backButtonIcon);
        map.put("title_text_color", titleTextColor);
        map.put("title_bar_bg_color", titleBarBgColor);
        map.put("hide_title_bar", hideTitleBar);
        JsbReporter.reportInvoke("ttcjpay.goH5", this.webHost.getUrl(), JsbReporter.RenderType.Web, map, this.webHost.getAppId(), this.webHost.getMerchantId());
    }

    /**
     * Shows loading, downloads url, and on a worker thread writes the body under the app's
     * external "caijing/protocol" directory. It then reports through resultCallback and opens the
     * file as a PDF. The reply comes before the viewer opens.
     */
    public final void downloadAndOpenFile(String url, String fileName, FileResultCallback resultCallback) {
        // getExternalFilesDir returns null when external storage is unavailable. The resulting
        // NullPointerException inside the worker is caught by the Throwable handler and reported
        // as failure.
        File directory = this.activity.getExternalFilesDir("caijing/protocol");
        webHost.showLoading();
        NetworkClient.download(url, new DownloadCallback() {
            @Override
            public void onSuccess(InputStream stream) {
                // Reading and writing run on AsyncExecutor so the download callback thread is not
                // blocked by disk I/O.
                AsyncExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bytes = readBytes(stream);
                            if (!directory.exists()) {
                                directory.mkdir();
                            }
                            // 只取文件名部分，避免写到目录之外
                            String name = fileName.isEmpty() ? System.currentTimeMillis() + "-\u534f\u8bae.pdf" : new File(fileName).getName();
                            // The name comes from the page's file_name reduced to its last path
                            // segment, or from the current time plus a fixed suffix when file_name
                            // is empty.
                            File file = new File(String.valueOf(directory) + File.separator + name);
                            FileOutputStream output = new FileOutputStream(file);
                            output.write(bytes);
                            output.close();
                            if (stream != null) {
                                stream.close();
                            }
                            // Success is reported before openPdf, so the loading indicator is
                            // hidden even if no PDF viewer exists.
                            resultCallback.onResult(true);
                            openPdf(file);
                        } catch (Throwable e) {
                            // Catching Throwable turns any read, write or storage error, including
                            // errors thrown as Error, into a single failure reply.
                            resultCallback.onResult(false);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                // A network failure goes to the same failure path, so the page hears back once
                // either way.
                resultCallback.onResult(false);
            }
        });
    }

    /**
     * Opens a modal web view, or updates the current page when the host can load the URL in place.
     * Modal-specific defaults are filled in and a transition is chosen from fullpage.
     */
    @BridgeMethod(name = "ttcjpay.CJModalView")
    public void cjModalView(@BridgeParam(name = "url") String url, @BridgeParam(name = "enable_animation") int enableAnimation,
            @BridgeParam(name = "fullpage") int fullPage, @BridgeParam(name = "background_color") String backgroundColor,
            @BridgeParam(name = "show_loading") int showLoading) {
        if (this.webHost.canLoadInCurrentPage(url)) {
            // Errors while updating in place, such as a URL that WebViewInfo cannot handle, are
            // swallowed; the call is still reported.
            try {
                Uri uri = Uri.parse(url);
                WebViewInfo params = new WebViewInfo(uri);
                params.enableAnimation = enableAnimation;
                params.fullPage = fullPage;
                params.backgroundColor = !TextUtils.isEmpty(backgroundColor) ? backgroundColor : params.backgroundColor;
                params.showLoading = showLoading;
                this.webHost.updatePage(params);
            } catch (Exception e) {}
        } else {
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            // Only exactly 1 enables the transition; any other value, including 2, means no
            // animation.
            int animate = enableAnimation == 1 ? 1 : 0;
            if (TextUtils.isEmpty(backgroundColor)) {
                backgroundColor = "";
            }
            WebViewInfo params = new WebViewInfo();
            params.enableAnimation = enableAnimation;
            params.url = url;
            params.fullPage = fullPage;
            params.backgroundColor = backgroundColor;
            params.showLoading = showLoading;
            // Modal pages start with no title, visible title and status bars, and no back-button
            // color; the caller cannot override these.
            params.isModal = true;
            params.title = null;
            params.hideTitleBar = "0";
            params.hideStatusBar = "0";
            params.backButtonColor = "";
            // When the activity is not available, nothing opens, but the call is still reported
            // with the defaulted url and background.
            if (CommonUtils.isActivityAvailable(activity)) {
                // The URL is rewritten for the modal from fullPage before the intent is built, so
                // the new page receives the modal variant, not the raw url.
                params.url = UrlBuilder.buildModalUrl(url, params.fullPage);
                H5Host host = this.webHost;
                Intent intent = host.buildIntent(params, host.getHostInfo());
                activity.startActivity(intent);
                if (animate != 0) {
                    Activity current = activity;
                    // This check passes for any non-null activity.
                    if (current instanceof Activity) {
                        int mode = params.fullPage;
                        // fullpage 1 uses the default transition, while 0 and 2 use the alternate
                        // one; other values start the page without a custom transition.
                        if (mode != 0) {
                            if (mode == 1) {
                                ActivityNavigator.playDefaultAnimation(current);
                            } else if (mode == 2) {
                                ActivityNavigator.playAlternateAnimation(current);
                            }
                        } else {
                            ActivityNavigator.playAlternateAnimation(current);
                        }
                    }
                }
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("enable_animation", String.valueOf(enableAnimation));
        map.put("fullpage", String.valueOf(fullPage));
        map.put("background_color", backgroundColor);
        map.put("show_loading", String.valueOf(showLoading));
        JsbReporter.reportInvoke("ttcjpay.CJModalView", this.webHost.getUrl(), JsbReporter.RenderType.Web, map, this.webHost.getAppId(), this.webHost.getMerchantId());
    }

    /**
     * Answers a pending H5 pay callback by numeric id. A callbackId that does not parse leaves id
     * -1 and nothing runs. A valid id with a bad code sends -1: ("7","0") gives callback 7 the
     * pair (0, data), and ("7","x") gives it (-1, data).
     */
    public final void invokeH5PayCallback(String callbackId, String code, String data) {
        int id = -1;
        int resultCode;
        try {
            id = Integer.parseInt(callbackId);
            resultCode = Integer.parseInt(code);
        } catch (Exception e) {
            resultCode = -1;
        }
        // -1 doubles as the "no callback" marker, so a page that really passes "-1" is also
        // ignored.
        if (id != -1) {
            IH5PayCallback callback = GaltaNorCallBackCenter.getInstance().getH5PayCallback(id);
            if (callback != null) {
                callback.onResult(resultCode, data);
            }
        }
    }

    /**
     * Opens a scheme or H5 target through SchemeOpener; both goto_type and url must be non-empty.
     * The page gets no reply.
     */
    @BridgeMethod(name = "ttcjpay.openPage")
    public void openPage(@BridgeParam(name = "goto_type") String gotoType, @BridgeParam(name = "url") String url) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(gotoType) && !TextUtils.isEmpty(url)) {
            SchemeOpener.openSchemeOrH5(activity, gotoType, url, webHost.getHostInfo());
        }
        Map<String, String> map = new HashMap<>();
        map.put("goto_type", gotoType);
        map.put("url", url);
        JsbReporter.reportInvoke("ttcjpay.openPage", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Forwards the map to the callback center without change.
     */
    public void setCallBackInfo(Map<String, String> map) {
        GaltaNorCallBackCenter.getInstance().setCallBackInfo(map);
    }

    /**
     * Runs a general pay through the center's IGeneralPay. When none is set, nothing runs, the
     * page gets no reply and no report is sent. The host info passed is the object from
     * ActionInfo.copyOf and the channel is "from_h5".
     */
    @BridgeMethod(name = "ttcjpay.ttpay")
    public void ttpay(@CallbackParam @NonNull JsbCallback callback, @BridgeParam(name = "sdk_info") String sdkInfo,
            @BridgeParam(name = "ext") String ext, @BridgeParam(name = "service") int service,
            @BridgeParam(name = "sub_way") String subWay, @BridgeParam(name = "referer") String referer) {
        if (GaltaNorCallBackCenter.getInstance().getGeneralPay() != null) {
            GaltaNorCallBackCenter.getInstance().getGeneralPay()
                    .pay(callback.getContext(), sdkInfo, service, subWay, referer, ext, "from_h5", ActionInfo.copyOf(webHost.getHostInfo()),
                    new IGeneralPay.IGeneralPayCallback() {
                @Override
                public void onResult(int code, String msg) {
                    try {
                        // Replies with the pay code and message, then releases the center's
                        // general pay. A later ttpay call therefore needs a new instance to be set
                        // first.
                        JSONObject result = new JSONObject();
                        result.put("code", code);
                        result.put("msg", msg);
                        callback.sendResult(JsbResult.success(result));
                    } catch (Exception e) {
                        callback.sendResult(JsbResult.fail());
                    }
                    GaltaNorCallBackCenter.getInstance().releaseGeneralPay();
                }
            });
            Map<String, String> map = new HashMap<>();
            map.put("sdk_info", sdkInfo);
            map.put("ext", ext);
            map.put("service", String.valueOf(service));
            map.put("sub_way", subWay);
            map.put("referer", referer);
            JsbReporter.reportInvoke("ttcjpay.ttpay", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
        }
    }

    /**
     * Copies each top-level key of json into map as a string via optString. Either argument being
     * null makes this a no-op. Existing map entries with the same key are replaced.
     */
    public final void copyJsonToMap(Map<String, String> map, JSONObject json) {
        if (json != null && map != null) {
            try {
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, json.optString(key));
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Replies with the counter's process id, creation time and process info. With no integrated
     * counter service the method returns without a reply or report.
     */
    @BridgeMethod(name = "ttcjpay.payInfo")
    public void payInfo(@CallbackParam JsbCallback callback) {
        ICJPayIntegratedCounterService iService = CJPayServiceManager.getInstance()
                .getIService(ICJPayIntegratedCounterService.class);
        if (iService == null) {
            return;
        }
        CJPayProcessInfoBean processInfo = iService.getProcessInfo();
        JSONObject result = new JSONObject();
        try {
            result.put("process_id", processInfo.processId);
            result.put("create_time", processInfo.createTime);
            // process_info is encoded as URL-safe Base64 with no line breaks, so it can travel in
            // URLs and JSON unescaped. getBytes() uses the platform default charset.
            result.put("process_info", Base64.encodeToString(processInfo.processInfo.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
            if (callback != null) {
                callback.sendResult(JsbResult.success(result));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsbReporter.reportInvoke("ttcjpay.payInfo", webHost.getUrl(), JsbReporter.RenderType.Web, null, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * True for exactly three process/scene pairs: pay_after_use with after_pay, pay_after_use with
     * education, and super_pay with after_pay. For example,
     * {"process":"super_pay","scene":"education"} yields false. Unparsable data yields false.
     */
    public final boolean isPayAfterUseResult(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String scene = json.optString("scene");
            String process = json.optString("process");
            if ("pay_after_use".equals(process) && "after_pay".equals(scene)) {
                return true;
            }
            if ("pay_after_use".equals(process) && "education".equals(scene)) {
                return true;
            }
            if ("super_pay".equals(process) && "after_pay".equals(scene)) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    /**
     * Returns prefetched API data for path. The key "galtanor_h5" + path is registered on the
     * activity, so "/a" gives "galtanor_h5/a". The request waits on that cache for the current
     * page's host. A page URL with no host starts no lookup, and the page gets no reply.
     */
    @BridgeMethod(name = "ttcjpay.prefetchData")
    public void prefetchData(@CallbackParam JsbCallback callback, @BridgeParam(name = "path") String path) {
        ((CJPayH5Activity) this.activity).addPrefetchKey("galtanor_h5" + path);
        Uri uri = Uri.parse(((CJPayH5Activity) this.activity).getPageUrl());
        if (!TextUtils.isEmpty(uri.getHost())) {
            ApiRequestManager.awaitResult("galtanor_h5", path, uri.getHost(), new ResultCallback() {
                @Override
                public void onResult(@Nullable JSONObject result) {
                    // A missing result is still sent as a success wrapper that holds the error
                    // body built from path, so the page parses one format.
                    if (result == null) {
                        callback.sendResult(JsbResult.success(NetworkClient.buildErrorResponse(path)));
                    } else {
                        callback.sendResult(JsbResult.success(result));
                    }
                }
            });
        }
        Map<String, String> map = new HashMap<>();
        map.put("path", path);
        JsbReporter.reportInvoke("ttcjpay.prefetchData", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Proxies an HTTP request for the page. Only http/https URLs go out; anything else gets the
     * error body built from the URL. params and header must both be JSON objects, since a
     * JSONException from either one is only logged and the page gets no reply.
     */
    @BridgeMethod(name = "ttcjpay.request")
    public void request(@CallbackParam JsbCallback callback, @BridgeParam(name = "url") String url,
            @BridgeParam(name = "method") String method, @BridgeParam(name = "dataType") String dataType,
            @BridgeParam(name = "params") String params, @BridgeParam(name = "header") String header) {
        if (URLUtil.isNetworkUrl(url)) {
            try {
                JSONObject paramsJson = new JSONObject(params);
                JSONObject headerJson = new JSONObject(header);
                Map<String, String> headers = new HashMap<>();
                HashMap<String, String> formParams = new HashMap<>();
                // Network success and network error are both sent as success wrappers, so the page
                // must inspect the response body.
                ResponseCallback responseCallback = new ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.sendResult(JsbResult.success(response));
                    }

                    @Override
                    public void onError(JSONObject response) {
                        callback.sendResult(JsbResult.success(response));
                    }
                };
                copyJsonToMap(headers, headerJson);
                copyJsonToMap(formParams, paramsJson);
                // These headers are added after the page's own ones, and map.put replaces, so they
                // override any page-supplied Cookie, x-from or X-TT-ENV. The cookie is attached
                // only when the URL's host matches the cashier base host.
                if (isBaseHostUrl(url)) {
                    headers.put("Cookie", HostConfig.getCookie());
                }
                headers.put("x-from", "H5");
                if (!TextUtils.isEmpty(ActionInfo.env)) {
                    headers.put("X-TT-ENV", ActionInfo.env);
                }
                // Method matching ignores case. GET sends no params, POST with dataType exactly
                // "JSON" sends the raw params string, and any other POST sends params as a form.
                // Other methods, such as PUT, send nothing and never reply.
                if ("get".equalsIgnoreCase(method)) {
                    NetworkClient.get(url, headers, responseCallback);
                } else if ("post".equalsIgnoreCase(method)) {
                    if (TextUtils.equals("JSON", dataType)) {
                        NetworkClient.postJson(url, null, headers, params, responseCallback);
                    } else {
                        NetworkClient.postForm(url, formParams, headers, responseCallback);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            callback.sendResult(JsbResult.success(NetworkClient.buildErrorResponse(url)));
        }
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("method", method);
        map.put("dataType", dataType);
        map.put("params", params);
        map.put("header", header);
        JsbReporter.reportInvoke("ttcjpay.request", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Compares hosts case-insensitively, so "Pay.Host" matches "pay.host". It returns false when
     * either URL has no host.
     */
    private static boolean isBaseHostUrl(String url) {
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(CashierUrlProvider.getBaseUrl()).getHost();
        return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks until read returns -1; 2500 bytes
     * arrive as 1024, 1024 and 452. The input stream is left open for the caller to close.
     */
    public final byte[] readBytes(InputStream stream) throws Exception {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while (true) {
            int read = stream.read(buffer);
            if (read == -1) {
                break;
            }
            output.write(buffer, 0, read);
        }
        output.close();
        return output.toByteArray();
    }

    /**
     * Opens an H5 payment URL in a hidden, transparent page. The redirect target is referer +
     * "/ttcjpay/wxh5pay/result", URL-encoded and appended with "&", so url must already carry a
     * query string. Empty url or referer does nothing and sends no reply.
     */
    @BridgeMethod(name = "ttcjpay.requestWXH5Payment")
    public void requestWXH5Payment(@CallbackParam JsbCallback callback, @BridgeParam(name = "url") String url,
            @BridgeParam(name = "referer") String referer) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(referer)) {
            String payUrl = url + "&redirect_url=" + URLEncoder.encode(referer + "/ttcjpay/wxh5pay/result");
            ICJPayH5Service iService = CJPayServiceManager.getInstance()
                    .getIService(ICJPayH5Service.class);
            if (iService != null) {
                iService.startH5(new H5ParamBuilder().setContext(activity).setUrl(payUrl).setNeedTransparentActivity(true)
                        .setScreenType(0).setReferer(referer).setHideWebView(Boolean.TRUE).setNavigationBarColor("")
                        .setHostInfo(ActionInfo.getHostInfo(webHost.getHostInfo())));
            }
            ((CJPayH5Activity) activity).wxH5PayCallback = callback;
        }
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("referer", referer);
        JsbReporter.reportInvoke("ttcjpay.requestWXH5Payment", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Writes a page log line at the requested level. INFO, WARN and ERROR match exactly, and
     * anything else logs at debug. level must be non-null, because switching on a null String
     * throws NullPointerException.
     */
    @BridgeMethod(name = "ttcjpay.alog")
    public void alog(@BridgeParam(name = "level") String level, @BridgeParam(name = "tag") String tag,
            @BridgeParam(name = "log") String log) {
        boolean emptyTag = TextUtils.isEmpty(tag);
        switch (level) {
            case "INFO":
                GaltaNorLogger.infoFlag(tag, log, emptyTag);
                break;
            case "WARN":
                GaltaNorLogger.warnFlag(tag, log, emptyTag);
                break;
            case "ERROR":
                GaltaNorLogger.errorFlag(tag, log, emptyTag);
                break;
            default:
                GaltaNorLogger.debugFlag(tag, log, emptyTag);
                break;
        }
        Map<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("log", log);
        map.put("level", level);
        JsbReporter.reportInvoke("ttcjpay.alog", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Triggers a device-info report for the given scene; the callback is never answered.
     */
    @BridgeMethod(name = "ttcjpay.sendDeviceInfo")
    public void sendDeviceInfo(@CallbackParam JsbCallback callback, @BridgeParam(name = "scene") String scene) {
        DeviceInfoReporter.report(scene);
        Map<String, String> map = new HashMap<>();
        map.put("scene", scene);
        JsbReporter.reportInvoke("ttcjpay.sendDeviceInfo", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Runs the auth flow of ICJPayAlipayAuthService and answers with every entry of the returned
     * map as a JSON field. A missing service or an empty infoStr is answered at once with fail.
     */
    @BridgeMethod(name = "ttcjpay.authAlipay")
    public void authAlipay(@CallbackParam JsbCallback callback, @BridgeParam(name = "infoStr") String infoStr) {
        GaltaNorLogger.info("authAlipay", "jsb call authAlipay");
        if (CJPayServiceManager.getInstance().getIService(ICJPayAlipayAuthService.class) != null
                && !TextUtils.isEmpty(infoStr)) {
            CJPayServiceManager.getInstance().getIService(ICJPayAlipayAuthService.class)
                    .authAlipay(callback.getContext(), infoStr, true, new TTCJPayAlipayAuthCallback() {
                @Override
                public void onAuthResult(Map<String, String> authResult) {
                    JSONObject result = new JSONObject();
                    try {
                        for (Map.Entry<String, String> entry : authResult.entrySet()) {
                            result.put(entry.getKey(), entry.getValue());
                        }
                        GaltaNorLogger.info("authAlipay", "jsb result: " + result.toString());
                        callback.sendResult(JsbResult.success(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GaltaNorLogger.info("authAlipay", "jsb failed");
                        callback.sendResult(JsbResult.fail());
                    }
                }
            });
        } else {
            GaltaNorLogger.info("authAlipay", "jsb can't trigger");
            callback.sendResult(JsbResult.fail());
        }
        Map<String, String> map = new HashMap<>();
        map.put("infoStr", infoStr);
        JsbReporter.reportInvoke("ttcjpay.authAlipay", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Forwards a tracking event to the callback center with params parsed as JSON. The
     * "exposureLibraExperiment" event that carries libraExperimentKey instead records exposure for
     * that experiment and returns before the report. Empty event or bad params JSON only reports.
     */
    @BridgeMethod(name = "ttcjpay.sendLog")
    public void sendLog(@BridgeParam(name = "event") String event, @BridgeParam(name = "params") String params) {
        if (!TextUtils.isEmpty(event)) {
            try {
                JSONObject json = new JSONObject(params);
                if (TextUtils.equals(event, "exposureLibraExperiment") && json.has("libraExperimentKey")) {
                    ExperimentReader.prefetchSetting(json.get("libraExperimentKey").toString());
                    return;
                }
                GaltaNorCallBackCenter.getInstance().onEvent(event, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("event", event);
        map.put("params", params);
        JsbReporter.reportInvoke("ttcjpay.sendLog", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Starts the real-name authorization activity with merchantId, appId, theme, scene and style
     * in a JSON string, and with merchant and app set on the host info from ActionInfo.copyOf.
     * With no auth service registered the page gets no reply. style is not reported.
     */
    @BridgeMethod(name = "ttcjpay.CJAuth")
    public void cjAuth(@CallbackParam @NonNull JsbCallback callback, @BridgeParam(name = "app_id") @NonNull String appId,
            @BridgeParam(name = "merchant_id") @NonNull String merchantId, @BridgeParam(name = "log_data") @NonNull String logData,
            @BridgeParam(name = "theme") @NonNull String theme, @BridgeParam(name = "scene") @NonNull String scene,
            @BridgeParam(name = "style") @NonNull String style) {
        if (CJPayServiceManager.getInstance().getIService(ICJPayRealNameAuthService.class) != null) {
            JSONObject authParams = new JSONObject();
            try {
                authParams.put("merchantId", merchantId).put("appId", appId).put("theme", theme).put("scene", scene).put("style", style);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ActionInfo hostInfo = ActionInfo.copyOf(webHost.getHostInfo());
            hostInfo.merchantId = merchantId;
            hostInfo.appId = appId;
            CJPayServiceManager.getInstance().getIService(ICJPayRealNameAuthService.class)
                    .startGaltaNorRealNameAuthActivity(callback.getContext(), authParams.toString(), logData, new TTCJPayRealNameAuthCallback() {
                @Override
                public void onAuthResult(TTCJPayRealNameAuthCallback.AuthResult authResult) {
                    // Maps the auth outcome to a page code: success 0, error 1, cancel 2,
                    // logged-out account 3, already authorized 4, no real name 5, query error 6,
                    // and -1 for any other value.
                    int code;
                    switch (authResult) {
                        case AUTH_SUCCESS:
                            code = 0;
                            break;
                        case AUTH_ERROR:
                            code = 1;
                            break;
                        case AUTH_CANCEL:
                            code = 2;
                            break;
                        case LOGOUT_ACCOUNT:
                            code = 3;
                            break;
                        case AUTHORIZED:
                            code = 4;
                            break;
                        case WITHOUT_REAL_NAME:
                            code = 5;
                            break;
                        case QUERY_AUTH_INFO_ERROR:
                            code = 6;
                            break;
                        default:
                            code = -1;
                            break;
                    }
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", code);
                        callback.sendResult(JsbResult.success(result));
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.sendResult(JsbResult.fail());
                    }
                }
            }, ActionInfo.getHostInfo(hostInfo));
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("merchant_id", merchantId);
        map.put("log_data", logData);
        map.put("theme", theme);
        map.put("scene", scene);
        JsbReporter.reportInvoke("ttcjpay.CJAuth", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Only category is parsed and passed to the center's onMonitor together with event; params and
     * metric only reach the report. Parse or monitor failures are swallowed, and the callback is
     * never answered.
     */
    @BridgeMethod(name = "ttcjpay.sendMonitor")
    public void sendMonitor(@CallbackParam JsbCallback callback, @BridgeParam(name = "event") String event,
            @BridgeParam(name = "params") String params, @BridgeParam(name = "category") String category,
            @BridgeParam(name = "metric") String metric) {
        try {
            JSONObject categoryJson = new JSONObject(category);
            GaltaNorCallBackCenter.getInstance().onMonitor(event, categoryJson);
        } catch (Exception e) {}
        Map<String, String> map = new HashMap<>();
        map.put("event", event);
        map.put("params", params);
        map.put("category", category);
        map.put("metric", metric);
        JsbReporter.reportInvoke("ttcjpay.sendMonitor", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Success-shaped phone info: "result" is "1" together with carrier, masked number and token,
     * the counterpart of sendDefaultPhoneInfo's "0".
     */
    public final JSONObject buildPhoneInfoResult(String carrier, String maskPhone, String token) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", "1");
            result.put("carrier", carrier);
            result.put("maskPhone", maskPhone);
            result.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Passes the page's load status to the host; the callback is not answered.
     */
    @BridgeMethod(name = "ttcjpay.sendPageStatus")
    public void sendPageStatus(@CallbackParam JsbCallback callback, @BridgeParam(name = "code") int code,
            @BridgeParam(name = "url") String url, @BridgeParam(name = "err_msg") String errMsg) {
        webHost.onPageStatus(code, url, errMsg);
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        map.put("url", url);
        map.put("err_msg", errMsg);
        JsbReporter.reportInvoke("ttcjpay.sendPageStatus", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    @BridgeMethod(name = "ttcjpay.disableHistory")
    public void disableHistory() {
        webHost.disableHistory();
        JsbReporter.reportInvoke("ttcjpay.disableHistory", webHost.getUrl(), JsbReporter.RenderType.Web, null, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Last step of closeCallback case "98". When data's own "service" field is
     * "credit_pay_notify", it shows the confirm dialog from the fields nested in data and returns
     * true. Otherwise, or on bad JSON, it returns false.
     */
    public final boolean handleCreditPayNotify(String data) {
        boolean handled = false;
        try {
            JSONObject json = new JSONObject(data);
            String service = json.optString("service");
            String code = json.optString("code");
            String amount = json.optString("amount");
            String successDesc = json.optString("success_desc");
            String failDesc = json.optString("fail_desc");
            String style = json.optString("style");
            String payToken = json.optString("pay_token");
            if ("credit_pay_notify".equals(service)) {
                handled = true;
                EventBus.INSTANCE.dispatch(new ConfirmDialogEvent(code, amount, successDesc, failDesc, style, payToken));
            }
        } catch (Exception e) {}
        return handled;
    }

    @BridgeMethod(name = "ttcjpay.setWebviewInfo")
    public void setWebviewInfo(@BridgeParam(name = "id") String id) {
        // Records the page's web view id on the host; no reply is sent.
        webHost.setWebviewId(id);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        JsbReporter.reportInvoke("ttcjpay.setWebviewInfo", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Tells the page whether biometric payment can be shown and whether it is on. "show" and
     * "bioType" are fixed, and when fingerprints are disabled at system level a localized msg and
     * style "2" are added. With no fingerprint service registered the page gets no reply.
     */
    @BridgeMethod(name = "ttcjpay.bioPaymentShowState")
    public void bioPaymentShowState(@CallbackParam JsbCallback callback, @BridgeParam(name = "appId") String appId,
            @BridgeParam(name = "signType") String signType, @BridgeParam(name = "sign") String sign,
            @BridgeParam(name = "uid") String uid, @BridgeParam(name = "merchantId") String merchantId,
            @BridgeParam(name = "did") String did, @BridgeParam(name = "timestamp") String timestamp,
            @BridgeParam(name = "onlyReturnDeviceType") boolean onlyReturnDeviceType) {
        ICJPayFingerprintService iService = CJPayServiceManager.getInstance()
                .getIService(ICJPayFingerprintService.class);
        if (iService != null) {
            ActionInfo hostInfo = ActionInfo.copyOf(webHost.getHostInfo());
            hostInfo.merchantId = merchantId;
            hostInfo.appId = appId;
            // As in switchBioPaymentState, non-empty uid and did overwrite the static ActionInfo
            // values for the whole process.
            if (!TextUtils.isEmpty(uid)) {
                ActionInfo.uid = uid;
            }
            if (!TextUtils.isEmpty(did)) {
                ActionInfo.deviceId = did;
            }
            JSONObject result = new JSONObject();
            try {
                result.put("show", "1");
                result.put("bioType", "2");
                if (!CommonUtils.isFingerprintEnabled(this.activity)) {
                    result.put("msg", this.activity.getString(R.string.cj_pay_h5_fingerprint_system_disabled));
                    result.put("style", "2");
                } else {
                    result.put("msg", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With onlyReturnDeviceType the answer goes out right away, without "open". Otherwise
            // the state query adds "open" as "1" or "0" to the same object before replying.
            if (onlyReturnDeviceType) {
                callback.sendResult(JsbResult.success(result));
            } else {
                iService.queryFingerprintState(callback.getContext(), uid, new ICJPayFingerprintStateCallback() {
                    @Override
                    public void onGetState(boolean open) {
                        try {
                            result.put("open", open ? "1" : "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.sendResult(JsbResult.success(result));
                    }
                }, ActionInfo.getHostInfo(hostInfo));
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("signType", signType);
        map.put("sign", sign);
        map.put("uid", uid);
        map.put("merchantId", merchantId);
        map.put("did", did);
        map.put("timestamp", timestamp);
        JsbReporter.reportInvoke("ttcjpay.bioPaymentShowState", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Sets title and subtitle on the host and relays its "code" and "message". JSONObject.put with
     * a null value removes the key, so absent entries are omitted. A null map from the host leaves
     * an empty object.
     */
    @BridgeMethod(name = "ttcjpay.setTitle")
    public void setTitle(@CallbackParam JsbCallback callback, @BridgeParam(name = "title") String title,
            @BridgeParam(name = "subTitle") String subTitle) {
        Map<String, String> titleResult = webHost.setTitle(title, subTitle);
        JSONObject result = new JSONObject();
        try {
            result.put("code", titleResult.get("code"));
            result.put("message", titleResult.get("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.sendResult(JsbResult.success(result));
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("subTitle", subTitle);
        JsbReporter.reportInvoke("ttcjpay.setTitle", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Tells the host to intercept the system back action; no reply.
     */
    @BridgeMethod(name = "ttcjpay.blockNativeBack")
    public void blockNativeBack() {
        webHost.blockNativeBack();
        HashMap<String, String> map = new HashMap<>();
        JsbReporter.reportInvoke("ttcjpay.blockNativeBack", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    @BridgeMethod(name = "ttcjpay.showLoading")
    public void showLoading() {
        webHost.showLoading();
        JsbReporter.reportInvoke("ttcjpay.showLoading", webHost.getUrl(), JsbReporter.RenderType.Web, null, webHost.getAppId(), webHost.getMerchantId());
    }

    /**
     * Helper for closeCallback case "98". It matches process "auth_open_account" with any code and
     * posts the event carrying that code. A true result makes closeCallback return before its
     * report.
     */
    public final boolean handleAuthOpenAccount(String data) {
        boolean handled = false;
        try {
            JSONObject json = new JSONObject(data);
            String process = json.optString("process");
            String code = json.optString("code");
            if ("auth_open_account".equals(process)) {
                handled = true;
                EventBus.INSTANCE.post(new AuthOpenAccountEvent(code));
            }
        } catch (Exception e) {}
        return handled;
    }

    @BridgeMethod(name = "ttcjpay.showToast")
    public void showToast(@CallbackParam JsbCallback callback, @BridgeParam(name = "message") String message) {
        // Shows the message as a toast on the host activity; the callback is not answered.
        CommonUtils.showToast(activity, message);
        Map<String, String> map = new HashMap<>();
        map.put("message", message);
        JsbReporter.reportInvoke("ttcjpay.showToast", webHost.getUrl(), JsbReporter.RenderType.Web, map, webHost.getAppId(), webHost.getMerchantId());
    }

    @BridgeMethod(name = "ttcjpay.updatePayTypeInfo")
    public void updatePayTypeInfo(@BridgeParam(name = "default_pay_channel") String defaultPayChannel, @BridgeParam(name = "pay_channels") String payChannels,
            @BridgeParam(name = "app_id") String appId, @BridgeParam(name = "merchant_id") String merchantId) {}

    /**
     * Completion signal from downloadAndOpenFile: true after the file is written, false on
     * download or write failure. downloadFile's implementation moves the call onto the main thread
     * before replying to the page.
     */
    public interface FileResultCallback {
        void onResult(boolean success);
    }
}
