/*
 * Stand-in for the pay SDK's pay server (create order, query order), served by a StandInServer on
 * the two paths the host's pay config names. It takes form posts, keeps every order it creates and
 * answers its status: trade_status 1 (waiting) until a test calls setPaid, then 3 (paid). Answers
 * are {"err_no":0,"data":{"trade_no","payment_data","trade_status"}} or an err_no with err_tips.
 * It prices an order from the combo_id of its order params (JSON or form) with the catalogue's combos
 * (the content SDK's, stubs/data/djx), and the cashier server's trade_create and trade_query of that
 * trade (their data file or a test's answer) carry its price and title as trade_info amount and trade_name.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PayServer {
    public static final int WAITING = 1;
    public static final int PAID = 3;

    private final Map<String, Integer> status = new ConcurrentHashMap<>();
    private final Map<String, String> orderParams = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> combos = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger(1);

    public PayServer(StandInServer server, String createPath, String queryPath) {
        server.handle(createPath.replaceFirst("^/+", ""), this::create);
        server.handle(queryPath.replaceFirst("^/+", ""), this::query);
        for (String path : new String[] {"gateway-u/tp.cashdesk.trade_create", "gateway-u/tp.cashdesk.trade_query"}) {
            server.handle(path, request -> cashier(server, path, request));
        }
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
        JSONObject combo = combo(params);
        if (combo == null) {
            return error(40002, "combo not found");
        }
        String tradeNo = "T" + System.currentTimeMillis() + "-" + next.getAndIncrement();
        orderParams.put(tradeNo, params);
        combos.put(tradeNo, combo);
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

    /** The catalogue's combo named by the order params' combo_id, or null. */
    private static JSONObject combo(String params) {
        Matcher id = Pattern.compile("combo_id\\W+(\\w+)").matcher(params);
        if (!id.find()) {
            return null;
        }
        try {
            JSONArray all = new JSONObject(Files.readString(Path.of(System.getProperty("djx.data", "stubs/data/djx/dramas.json"))))
                    .getJSONArray("combos");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("id").equals(id.group(1))) {
                    return all.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            // no catalogue, no combos
        }
        return null;
    }

    /** The cashier server's answer on this path, with the price and title of the trade's combo when it is one of these orders. */
    private String cashier(StandInServer server, String path, StandInServer.Request request) {
        try {
            JSONObject combo = combos.get(new JSONObject(form(request.body).get("biz_content")).optString("trade_no"));
            JSONObject answer = new JSONObject(server.stored(path));
            JSONObject data = answer.getJSONObject("response").optJSONObject("data");
            if (combo != null && data != null) {
                data.getJSONObject("trade_info").put("amount", combo.getInt("price")).put("trade_name", combo.getString("title"));
            }
            return answer.toString();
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
