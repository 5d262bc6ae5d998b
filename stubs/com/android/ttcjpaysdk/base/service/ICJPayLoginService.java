/* Stand-in for the cashier SDK's senseless-login service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

import pay.sdk.h5.core.base.login.LoginCallback;

public interface ICJPayLoginService {
    void senselessLogin(Activity activity, String merchantId, String appId, String did, String aid, String tagAid,
            String loginMode, String loginExt, String page, String source, String tag, LoginCallback callback);

    void senselessCheckAndLogin(Activity activity, String merchantId, String appId, String did, String aid, String page,
            String source, String tag, LoginCallback callback);
}
