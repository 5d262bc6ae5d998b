/*
 * Runs one Alipay payment and turns its result string into a status code. start calls the Alipay
 * SDK on a BackgroundTask and posts the raw result, or an empty string on failure or a lost
 * activity, to a main-looper Handler, which passes it to the inherited dispatchResult.
 * handleResult parses resultStatus, reports an analytics event through payResultCallback and calls
 * the listener. The activity is held weakly, and otherSdkVersion is shared between the start and
 * result events.
 */
package app.alipay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;

import app.sdk.kit.core.util.common.BackgroundTask;
import app.wallet.pay.base.PaymentCallbackCenter;
import app.wallet.pay.base.payment.AbstractPaymentSession;
import app.wallet.pay.base.payment.PayOrder;
import app.wallet.pay.base.payment.PayResultListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayResultHandler extends AbstractPaymentSession {

    /**
     * Bound to the main looper, so results posted from the background task are handled on the main
     * thread.
     */
    public Handler handler;
    /**
     * Read before paying, so it holds the version recorded by the previous payWithAlipay call in
     * this process, or an empty string before any call.
     */
    public String otherSdkVersion;
    public WeakReference<Activity> activityRef;

    public AlipayResultHandler(Activity activity, PayOrder orderData, PayResultListener callback, AlipayPaymentManager manager, ICJPayBasisPaymentService.OnPayResultCallback onPayResultCallback) {
        super(orderData, callback, manager, onPayResultCallback);
        initHandler(activity);
    }

    @Override
    public void start() {
        new BackgroundTask() {
            @Override
            public void run() {

                // A collected activity still produces a posted empty result, which handleResult
                // maps to status 1.
                if (activityRef.get() == null) {
                    Message.obtain(handler, 0, "").sendToTarget();
                    return;
                }
                try
                {
                    String orderString = order.orderString;
                    // Prefers the ready-made orderString. Otherwise it joins orderInfo with a
                    // quoted sign and sign_type, e.g. orderInfo a=1, sign s and signType t give
                    // a=1&sign="s"&sign_type="t".
                    if (TextUtils.isEmpty(orderString)) {
                        orderString = String.format("%s&sign=\"%s\"&sign_type=\"%s\"", order.orderInfo, order.sign, order.signType);
                    }
                    otherSdkVersion = AlipaySdkUtils.getVersion();
                    JSONObject eventJson = new JSONObject();
                    try
                    {
                        eventJson.put("method", "alipay");
                        eventJson.put("is_install", AlipaySdkUtils.isAlipayInstalled(activityRef.get()) ? 1 : 0);
                        eventJson.put("other_sdk_version", otherSdkVersion);
                    }
                    catch (Exception ignored) {
                    }

                    if(payResultCallback != null)
                    {
                        payResultCallback.onEvent("wallet_pay_by_sdk", eventJson.toString());
                    }
                    // Blocking SDK call, which is why the whole block runs in a BackgroundTask.
                    String payResultStatus = AlipaySdkUtils.payWithAlipay(activityRef.get(), orderString);
                    Message.obtain(handler, 0, payResultStatus).sendToTarget();
                }
                catch(Exception e) {
                    // Any exception is turned into an empty posted result, so the listener is
                    // still reached.
                    e.printStackTrace();
                    Message.obtain(handler, 0, "").sendToTarget();
                }

            }
        }.execute();
    }

    @Override
    public void release() {

    }

    /**
     * 通过 resultStatus 返回不同的 code 值
     */
    @Override
    public void handleResult(String payResultStatus, PayResultListener callback) {
        // The default of 1 covers an empty status and any code other than 9000, which maps to 0,
        // and 6001, which maps to 2.
        int orderStatus = 1;

        String resultStatus = parseResultStatus(payResultStatus);
        if (!TextUtils.isEmpty(resultStatus)) {
            if ("9000".equals(resultStatus)) {
                orderStatus = 0;
            } else if ("6001".equals(resultStatus)) {
                orderStatus = 2;
            } else {
                orderStatus = 1;
            }
        }

        JSONObject eventJson = new JSONObject();
        try
        {
            eventJson.put("method", "alipay");
            eventJson.put("error_code", resultStatus);
            eventJson.put("error_message", payResultStatus);

            eventJson.put("is_install", AlipaySdkUtils.isAlipayInstalled(activityRef.get()) ? 1 : 0);
            eventJson.put("other_sdk_version", otherSdkVersion);

            // Shared callback-center params are copied in as strings and can overwrite keys set
            // above.
            JSONObject callbackJson = PaymentCallbackCenter.getInstance().getEventParams();
            if(callbackJson != null)
            {
                Iterator keys = callbackJson.keys();
                while (keys.hasNext()) {

                    String key = (String)keys.next();
                    eventJson.put(key, callbackJson.optString(key));
                }
            }

            // Only status 4000 adds the trade response's sub_code and sub_msg. A missing response
            // gives empty strings.
            if ("4000".equals(resultStatus)) {
                JSONObject tradeResponse = parseTradeResponse(payResultStatus);
                eventJson.put("sub_code", tradeResponse.optString("sub_code"));
                eventJson.put("sub_msg", tradeResponse.optString("sub_msg"));
            }
        }
        catch (Exception ignored) {
        }

        if(payResultCallback != null)
        {
            payResultCallback.onEvent("wallet_pay_callback", eventJson.toString());
        }

        // resultStatus is passed as parsed and may be empty.
        callback.onPayResult(orderStatus, resultStatus);
    }

    /**
     * 支付宝支付结果中的包含的 response 支付响应
     */
    public final JSONObject parseTradeResponse(String payResultStatus) {
        // Takes the text after the response key up to the first closing brace and adds the brace
        // back, e.g. ...response":{"code":"1"}... gives {"code":"1"}. A nested object would be cut
        // at its first brace.
        String msg = extractBetween(payResultStatus, "alipay_trade_app_pay_response\":", "}");
        if (!msg.isEmpty()) {
            msg += "}";
        }

        try {
            // An empty msg fails to parse and falls through to the empty object below.
            return new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    public final String parseResultStatus(String payResultStatus) {
        try {
            // For resultStatus={9000};memo={} this returns 9000. A null input throws inside
            // extractBetween and gives an empty string.
            return extractBetween(payResultStatus, "resultStatus={", "}");
        } catch (Throwable e) {
            return "";
        }
    }

    public final String extractBetween(String sourceData, String begin, String end) {
        int index = sourceData.indexOf(begin);
        // If begin is absent, the result is an empty string.
        if (index < 0) {
            return "";
        }

        int length = begin.length();
        index += length;

        try {
            // If end does not occur after begin, indexOf gives -1, substring throws, the exception
            // is caught and the whole sourceData is returned unchanged.
            if (end != null) {
                int endIndex = sourceData.indexOf(end, index);
                sourceData = sourceData.substring(index, endIndex);
            } else {
                sourceData = sourceData.substring(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sourceData;
    }

    public void initHandler(Activity activity)
    {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg)
            {
                String resultInfo = (String) msg.obj;
                // A null payload is dropped and never dispatched.
                if(resultInfo != null)
                {
                    dispatchResult(resultInfo);
                }
            }
        };

        // Held weakly so that a running payment task does not keep the activity alive.
        activityRef = new WeakReference<Activity>(activity);
    }
}
