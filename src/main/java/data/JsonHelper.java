package data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * The Gson of the download cache. init() builds it once; fromJson reads with it.
 */
public class JsonHelper {
    private static Gson gson;

    public static synchronized void init() {
        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }
    }

    /**
     * Reads json as type; init() is called first if nobody has.
     */
    public static Object fromJson(String json, Type type) {
        init();
        return gson.fromJson(json, type);
    }
}
