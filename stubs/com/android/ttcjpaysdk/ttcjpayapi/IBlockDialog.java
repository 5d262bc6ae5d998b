/* Stand-in for the cashier client SDK's host block-dialog hook (com.android.ttcjpaysdk.ttcjpayapi): a
 * dialog the host app may show over the cashier; the host sets it, nothing here implements it. */
package com.android.ttcjpaysdk.ttcjpayapi;

import android.app.Activity;

import org.json.JSONObject;

public interface IBlockDialog {
    void showBlockDialog(Activity activity, boolean cancelable, JSONObject extra);
}
