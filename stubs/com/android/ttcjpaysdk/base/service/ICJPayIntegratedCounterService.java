/* Stand-in for the cashier SDK's integrated-counter service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

import com.android.ttcjpaysdk.base.service.bean.CJPayProcessInfoBean;

public interface ICJPayIntegratedCounterService {
    void preLoad();

    CJPayProcessInfoBean getProcessInfo();
}
