/* Stand-in for the cashier SDK's integrated-counter service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

public interface ICJPayIntegratedCounterService {
    void preLoad();
}
