/* Stand-in for the cashier SDK's agreement service (ICJPayAgreementService), registered by
 * TTCJPayUtils.init: opens a plain full-screen page listing the protocols it is given (the tapped
 * group's), one a line; back closes it. The next button flag and the callback are not used. */
package com.android.ttcjpaysdk.base.service;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;

public final class AgreementPageService implements ICJPayAgreementService {
    @Override
    public void startGaltaNorAgreementActivity(Context context, ArrayList<JSONObject> protocols, boolean showNextButton, Object callback) {
        StringBuilder text = new StringBuilder();
        for (JSONObject protocol : protocols) {
            text.append(text.length() > 0 ? "\n" : "").append(protocol);
        }
        TextView page = new TextView(context);
        page.setText(text);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(page);
        dialog.show();
    }
}
