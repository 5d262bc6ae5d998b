/* Stand-in for the cashier SDK's front-counter service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

public interface ICJPayFrontCounterService {
    void preLoad();
}
