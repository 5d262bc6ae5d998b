/*
 * Parses a third-party payment order from JSON. When the top object has "data", fields are read
 * from that object. pay_type comes from that level, and the signed fields come from its "sdk_info"
 * object if present, otherwise from the same level.
 */
package app.wallet.pay.base.payment;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 三方支付订单：pay_type 及 sdk_info 中的签名串（可包在 data 中）
 */
public class PayOrder {

    public int payType;
    public String orderString;
    public String orderInfo;
    public String sign;
    public String signType;

    public static PayOrder parse(String json) {
        PayOrder order = new PayOrder();
        // Any parse failure, including a "data" or "sdk_info" that is not an object, leaves
        // payType 0 and the strings null, yet an order is still returned.
        try {
            JSONObject data = new JSONObject(json);
            data = data.has("data") ? data.optJSONObject("data") : data;
            JSONObject sdkInfo = data.has("sdk_info") ? data.optJSONObject("sdk_info") : data;
            order.payType = data.optInt("pay_type");
            // optString gives "" for a missing key. For example,
            // {"data":{"pay_type":2,"sdk_info":{"order_info":"x"}}} yields payType 2, orderInfo
            // "x" and the other strings "".
            order.orderString = sdkInfo.optString("order_string");
            order.orderInfo = sdkInfo.optString("order_info");
            order.sign = sdkInfo.optString("sign");
            order.signType = sdkInfo.optString("sign_type");
        } catch (Exception ignored) {
        }
        return order;
    }

    public boolean isEmpty() {
        // True when both orderString and orderInfo are null or empty; a sign alone does not count.
        return TextUtils.isEmpty(orderString) && TextUtils.isEmpty(orderInfo);
    }
}
