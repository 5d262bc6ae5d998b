package pay.request.async;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class JsonMapUtils {
    public static HashMap<String, String> toStringMap(JSONObject examinationEventParams) {

        HashMap<String, String> params = new HashMap<>();
        if (examinationEventParams == null) {
            return params;
        }
        Iterator<String> iterator = examinationEventParams.keys();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, examinationEventParams.optString(key));
            }
        } catch (Exception ignore) {
        }
        return params;
    }
}
