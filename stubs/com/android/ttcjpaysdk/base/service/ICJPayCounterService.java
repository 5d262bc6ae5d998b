/* Stand-in for the cashier SDK's counter service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

public interface ICJPayCounterService {
    void notifyUnionPassEnd(Activity activity);
}
