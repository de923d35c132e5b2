package y5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON text into plain maps and lists.
 */
public class JsonUtil {

    /**
     * Parses a JSON object into a map whose nested objects are maps and nested arrays lists.
     * Text that is not a JSON object gives an empty map.
     */
    public static Map<String, Object> parseMap(String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
