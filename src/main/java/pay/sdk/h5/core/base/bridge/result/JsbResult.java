/*
 * Immutable result of a bridge call, built only through the factory methods. Code 0 is success;
 * both failure factories use 1, and fail() sets the message to "fail". toJson turns it into the
 * object sent to the page.
 */
package pay.sdk.h5.core.base.bridge.result;

import org.json.JSONObject;

/**
 * JSB 调用结果：code 0 成功、1 失败，附带 data 或失败说明
 */
public class JsbResult {
    public final int code;
    public final String msg;
    public final JSONObject data;

    private JsbResult(int code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static JsbResult success(JSONObject data) {
        return new JsbResult(0, "success", data);
    }

    public static JsbResult fail() {
        return new JsbResult(1, "fail", null);
    }

    public static JsbResult failWithMessage(String msg) {
        return new JsbResult(1, msg, null);
    }

    /** 交给页面的 JSON：{code, msg, data} */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            // A null data becomes an empty object, so a failure still carries data as {}.
            json.put("data", data != null ? data : new JSONObject());
        } catch (Exception ignore) {
        }
        return json;
    }
}
