package y5;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A parameter map that serializes back to JSON, nested maps and lists included.
 */
public class ParamMap extends HashMap<String, Object> {

    public String toJsonString() {
        return new JSONObject(this).toString();
    }
}
