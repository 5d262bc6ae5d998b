/*
 * Listens for a carrier's masked-number lookup and answers the waiting JSB callback. The bridge
 * builds the answer from carrier, masked number and token; a missing number falls back to the
 * bridge's default answer.
 */
package app.media.capture;

import com.android.ttcjpaysdk.ttcjpayapi.ITTCJPayPhoneCarrierService;

import pay.sdk.h5.core.base.bridge.JsbCallback;
import pay.sdk.h5.core.base.bridge.result.JsbResult;

/**
 * 运营商掩码手机号结果：拿到时答复 {result 1, carrier, maskPhone, token}，否则答复默认结果；只答复一次
 */
public class MaskedPhoneInfoCallback implements ITTCJPayPhoneCarrierService.MaskedPhoneInfoListener {
    private final JsbBridge bridge;
    /**
     * One-slot array used as a flag: the listener answers only while its first element is still
     * empty, and fills it before answering.
     */
    private final String[] resultHolder;
    private final ITTCJPayPhoneCarrierService service;
    private final JsbCallback callback;
    private final String carrier;

    public MaskedPhoneInfoCallback(JsbBridge bridge, String[] resultHolder, ITTCJPayPhoneCarrierService service,
            JsbCallback callback, String carrier) {
        this.bridge = bridge;
        this.resultHolder = resultHolder;
        this.service = service;
        this.callback = callback;
        this.carrier = carrier;
    }

    @Override
    public void onResult(String maskPhone, String token) {
        if (!"".equals(resultHolder[0])) {
            return;
        }
        resultHolder[0] = maskPhone != null ? maskPhone : "";
        if (maskPhone == null || maskPhone.isEmpty()) {
            // A null or empty number marks the slot with "0" before the default answer, so later
            // results are ignored.
            resultHolder[0] = "0";
            bridge.sendDefaultPhoneInfo(callback);
            return;
        }
        callback.sendResult(JsbResult.success(bridge.buildPhoneInfoResult(carrier, maskPhone, token)));
    }
}
