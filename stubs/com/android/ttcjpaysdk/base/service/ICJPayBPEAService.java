/* Stand-in for the cashier SDK's BPEA (privacy-compliant permission) service interface
 * (com.android.ttcjpaysdk.base.service): asks for runtime permissions under a certificate token. No
 * implementation is registered unless a host registers one with CJPayServiceManager. */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

import java.util.List;

public interface ICJPayBPEAService {

    void requestEzPermission(Activity activity, String[] permissions, String certToken, PermissionCallback callback);

    interface PermissionCallback {
        void onEzPermissionResult(boolean isGrant, List<String> grantPermissions, List<String> rejectPermissions);

        void onRequestPermissions();
    }
}
