/*
 * Starts a CJPayH5Activity page from either a URL with headers or a prepared WebViewInfo, set
 * through the fields, the setters or the nested Builder. launch puts the page data into the intent
 * under "webviewInfo" with an "isScheme" marker, starts the activity from context, then may play
 * an enter animation when context is an Activity. handleSchemeIntent reads those two extras back
 * from an intent and tells the SchemeCallback whether the data is customized. context must be set
 * before launch, because it is used without a null check.
 */
package scheme.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;

import app.timing.WebViewInfo;
import app.ui.animation.ActivityNavigator;
import pay.request.async.UrlUtils;
import web.bridge.SchemeCallback;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class H5SchemeLauncher {

    public String url;
    public JSONObject hostInfo;
    public WebViewInfo webViewInfo;
    public Map<String, String> headers;
    /**
     * -1 means unset; Builder copies callbackId only when it differs from -1, so the default stays
     * -1 either way.
     */
    public int callbackId = -1;
    public boolean newTaskFlag;
    public Context context;

    public SchemeCallback callback;

    /**
     * A non-empty url wins over webViewInfo; with neither set, launch returns without starting
     * anything.
     */
    public void launch() {
        WebViewInfo data = null;
        if (!TextUtils.isEmpty(url)) {
            // A new WebViewInfo is built from the parsed URI and headers, so a webViewInfo that
            // was also set is ignored.
            data = new WebViewInfo(Uri.parse(url), headers);
        } else if (webViewInfo != null) {
            data = webViewInfo;
        } else {
            return;
        }

        if (data.isCustomized()) {
            // The current animationType is appended as a query parameter, e.g. type 2 adds
            // animation_type=2 to the page URL.
            data.url = UrlUtils.appendQueryParams(data.url, Collections.singletonMap("animation_type", String.valueOf(data.animationType)));
        }
        // When data is the caller's webViewInfo these writes, and the URL change above, land on
        // that same object.
        data.newTaskFlag = newTaskFlag;
        data.callbackId = callbackId;

        Intent intent = CJPayH5Activity.newIntent(new H5ParamBuilder().setCallbackId(callbackId)
                .setContext(context).setUrl(data.url).setHostInfo(hostInfo)
                .setHostBackUrl(data.hostBackUrl).setRequestType(data.requestType).setFormData(data.formData));
        // These two extras are what handleSchemeIntent later reads back.
        intent.putExtra("webviewInfo", data);
        intent.putExtra("isScheme", true);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
        // newTaskFlag is only carried inside data and does not affect the intent flags.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        addNewTaskFlag(context, intent);
        this.context.startActivity(intent);

        // Customized pages animate only when animationFlag is 1 and context is an Activity: type 1
        // plays the default animation, 0 or 2 the alternate one, and any other value none.
        if (data.isCustomized()) {
            if (data.animationFlag == 1) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    int animationType = data.animationType;
                    if (animationType != 0) {
                        if (animationType == 1) {
                            ActivityNavigator.playDefaultAnimation(activity);
                            return;
                        }
                        if (animationType != 2) {
                            return;
                        }
                    }
                    ActivityNavigator.playAlternateAnimation(activity);
                }
            }
        } else if (context instanceof Activity) {
            ActivityNavigator.playDefaultAnimation((Activity) context);
        }

    }

    /**
     * setFlags replaces every flag on the intent rather than adding one; it has the same effect as
     * the check in launch.
     */
    public final void addNewTaskFlag(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * Only intents marked isScheme are handled, and the method returns false in every case, so the
     * result does not show whether a callback ran.
     */
    public boolean handleSchemeIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("isScheme", false)) {
            WebViewInfo info = (WebViewInfo) intent.getSerializableExtra("webviewInfo");
            if (this.callback != null) {
                if (info.isCustomized()) {
                    this.callback.onSchemeSuccess(info);
                } else {
                    this.callback.onSchemeFailure(info);
                }
            }
        }
        return false;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setWebViewInfo(WebViewInfo webViewInfo) {
        this.webViewInfo = webViewInfo;
    }

    public void setCallback(SchemeCallback callback) {
        this.callback = callback;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setHostInfo(JSONObject hostInfo) {
        this.hostInfo = hostInfo;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public void setNewTaskFlag(boolean newTaskFlag) {
        this.newTaskFlag = newTaskFlag;
    }

    /**
     * Collects the same settings as the launcher. build copies only non-null references and a
     * callbackId other than -1, and always copies newTaskFlag. A new launcher starts with null and
     * -1 in those fields, so the result is the same as copying every field.
     */
    public static class Builder {
        public SchemeCallback callback;
        public String url;
        public JSONObject hostInfo;
        public WebViewInfo webViewInfo;
        public Context context;
        public Map<String, String> headers;
        public int callbackId = -1;
        public boolean newTaskFlag;

        public Builder() {
        }

        public Builder withCallbackId(int callbackId) {
            this.callbackId = callbackId;
            return this;
        }


        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withWebViewInfo(WebViewInfo webViewInfo) {
            this.webViewInfo = webViewInfo;
            return this;
        }

        public Builder withCallback(SchemeCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder withHostInfo(JSONObject hostInfo) {
            this.hostInfo = hostInfo;
            return this;
        }

        public Builder withNewTaskFlag(boolean newTaskFlag) {
            this.newTaskFlag = newTaskFlag;
            return this;
        }

        public H5SchemeLauncher build() {
            H5SchemeLauncher schemeLauncher = new H5SchemeLauncher();
            if (callback != null) {
                schemeLauncher.setCallback(callback);
            }
            if (context != null) {
                schemeLauncher.setContext(context);
            }

            if (url != null) {
                schemeLauncher.setUrl(url);
            }
            if (headers != null) {
                schemeLauncher.setHeaders(headers);
            }
            if (webViewInfo != null) {
                schemeLauncher.setWebViewInfo(webViewInfo);
            }
            if (hostInfo != null) {
                schemeLauncher.setHostInfo(hostInfo);
            }
            if (callbackId != -1) {
                schemeLauncher.setCallbackId(callbackId);
            }
            schemeLauncher.setNewTaskFlag(newTaskFlag);
            return schemeLauncher;
        }
    }
}
