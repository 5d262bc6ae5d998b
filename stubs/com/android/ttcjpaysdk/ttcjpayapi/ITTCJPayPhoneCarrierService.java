/* Stand-in for the cashier SDK API's phone-carrier service (com.android.ttcjpaysdk.ttcjpayapi): the host's carrier and masked number. */
package com.android.ttcjpaysdk.ttcjpayapi;

public interface ITTCJPayPhoneCarrierService {
    String getCurrentPhoneCarrier();

    void getMaskedPhoneInfo(MaskedPhoneInfoListener listener);

    interface MaskedPhoneInfoListener {
        void onResult(String maskPhone, String token);
    }
}
