/*
 * Stand-in for the pay SDK's pay server (create order, query order), served by a StandInServer on
 * the two paths the host's pay config names. It takes form posts, keeps every order it creates and
 * answers its status: trade_status 1 (waiting) until a test calls setPaid, then 3 (paid). Answers
 * are {"err_no":0,"data":{"trade_no","payment_data","trade_status"}} or an err_no with err_tips.
 */
package standin;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayServer {
    public static final int WAITING = 1;
    public static final int PAID = 3;

    private final Map<String, Integer> status = new ConcurrentHashMap<>();
    private final Map<String, String> orderParams = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger(1);

    public PayServer(StandInServer server, String createPath, String queryPath) {
        server.handle(createPath.replaceFirst("^/+", ""), this::create);
        server.handle(queryPath.replaceFirst("^/+", ""), this::query);
    }

    /** Test only: the payer paid this order. */
    public void setPaid(String tradeNo) {
        status.replace(tradeNo, PAID);
    }

    /** The order params of every order created, by trade number. */
    public Map<String, String> orders() {
        return orderParams;
    }

    private String create(StandInServer.Request request) {
        String params = form(request.body).get("order_params");
        if (params == null || params.isEmpty()) {
            return error(40001, "order_params missing");
        }
        String tradeNo = "T" + System.currentTimeMillis() + "-" + next.getAndIncrement();
        orderParams.put(tradeNo, params);
        status.put(tradeNo, WAITING);
        return order(tradeNo);
    }

    private String query(StandInServer.Request request) {
        String tradeNo = form(request.body).get("trade_no");
        return tradeNo != null && status.containsKey(tradeNo) ? order(tradeNo) : error(40004, "order not found");
    }

    private String order(String tradeNo) {
        try {
            JSONObject paymentData = new JSONObject().put("trade_no", tradeNo).put("order_params", orderParams.get(tradeNo));
            JSONObject data = new JSONObject().put("trade_no", tradeNo).put("payment_data", paymentData.toString())
                    .put("trade_status", status.get(tradeNo));
            return new JSONObject().put("err_no", 0).put("err_tips", "success").put("data", data).toString();
        } catch (Exception e) {
            return error(50000, e.toString());
        }
    }

    private static String error(int code, String tips) {
        return "{\"err_no\":" + code + ",\"err_tips\":" + JSONObject.quote(tips) + "}";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
