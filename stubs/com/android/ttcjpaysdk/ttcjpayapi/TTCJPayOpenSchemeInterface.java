/* Stand-in for the cashier SDK API's open-scheme callback (com.android.ttcjpaysdk.ttcjpayapi): the host
 * app opens a scheme URL the cashier hands it. */
package com.android.ttcjpaysdk.ttcjpayapi;

public interface TTCJPayOpenSchemeInterface {
    void openScheme(String scheme);
}
