/* Stand-in for the cashier SDK's integrated-counter style service (com.android.ttcjpaysdk.base.service):
 * a cash-desk style hands out the adapters and page views of its confirm and method pages. */
package com.android.ttcjpaysdk.base.service;

import android.content.Context;
import android.view.View;

public interface ICJPayIntegratedStyleService {
    Object getConfirmAdapter(Context context);

    Object getConfirmWrapper(View contentView);

    Object getMethodAdapter(Context context);

    Object getMethodWrapper(View contentView);
}
