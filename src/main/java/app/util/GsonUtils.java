/*
 * Builds one shared Gson instance in a static block and exposes it through static helpers and the
 * JsonCodec bridge, so the helpers that map to and from model types share the same custom
 * adapters. The adapters let int and boolean fields accept numbers, booleans or numeric strings.
 * They map LiveConstants enums to and from integer codes or string labels, write dates as Unix
 * seconds, keep an ApiResponse data payload as an unparsed JsonElement, and turn LossRateLevels
 * into an integer list. The enum adapters return null for unknown codes or labels instead of
 * failing. The list, queue and typed helpers report bad input differently: with null, with an
 * exception, or with a logged rethrow.
 */
package app.util;

import android.util.Log;

import app.classroom.model.ApiResponse;
import app.room.LiveConstants;
import launch.RoomEnterConfig;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonArray;

public class GsonUtils {
    private static final String TAG = "s";
    /**
     * Assigned once in the static block below; public and non-final, so every caller shares this
     * instance and would see any replacement.
     */
    public static Gson gson;

    /**
     * One JsonParser reused by the tree helpers; it only turns text into JsonElement trees and
     * applies none of the adapters registered on gson.
     */
    public static final JsonParser jsonParser = new JsonParser();

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Fields holding null are written as key: null rather than being left out of the output.
        gsonBuilder.serializeNulls();
        // Both the primitive and the boxed class are registered because Gson looks adapters up by
        // exact type, so a boolean field and a Boolean field would otherwise take different paths.
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanAdapter());
        gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanAdapter());
        gsonBuilder.registerTypeAdapter(int.class, new IntAdapter());
        gsonBuilder.registerTypeAdapter(Integer.class, new IntAdapter());
        // Each LiveConstants enum gets its own adapter for exactly that class, replacing Gson's
        // default name-based enum handling with integer codes or labels.
        gsonBuilder.registerTypeAdapter(LiveConstants.ClientPlatform.class, new StateEnumAdapter());
        gsonBuilder.registerTypeAdapter(LiveConstants.LimitType.class, new TypeEnumAdapter());
        gsonBuilder.registerTypeAdapter(LiveConstants.PresenceState.class, new SourceEnumAdapter());
        gsonBuilder.registerTypeAdapter(LiveConstants.UserRole.class, new ScreenEnumAdapter());
        gsonBuilder.registerTypeAdapter(LiveConstants.RoomLayout.class, new LevelEnumAdapter());
        gsonBuilder.registerTypeAdapter(LiveConstants.MediaKind.class, new RankEnumAdapter());
        gsonBuilder.registerTypeAdapter(LiveConstants.TransportProtocol.class, new ModeEnumAdapter());
        gsonBuilder.registerTypeAdapter(ApiResponse.class, new ApiResponseAdapter());
        // Dates use whole seconds instead of Gson's default formatted date string.
        gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter());
        gsonBuilder.registerTypeAdapter(LiveConstants.DrinkOption.class, new ChannelEnumAdapter());
        gsonBuilder.registerTypeAdapter(LiveConstants.Definition.class, new StringEnumAdapter());
        gsonBuilder.registerTypeAdapter(LiveConstants.VideoSource.class, new IntCodeEnumAdapter());
        // IntListAdapter only deserializes, so writing a LossRateLevels falls back to Gson's
        // reflective output.
        gsonBuilder.registerTypeAdapter(RoomEnterConfig.LossRateLevels.class, new IntListAdapter());
        gsonBuilder.registerTypeAdapter(LiveConstants.RewardType.class, new KindEnumAdapter());
        gson = gsonBuilder.create();
    }

    /**
     * Adapts the shared gson to the app.core2.JsonCodec interface; its fromJson takes the class
     * first and the text second, the reverse of Gson's own argument order.
     */
    public static class JsonCodec implements app.core2.JsonCodec {
        @Override
        public <T> T fromJson(Class<T> valueType, String jsonString) {
            return gson.fromJson(jsonString, valueType);
        }

        @Override
        public String toJson(Object src) {
            return gson.toJson(src);
        }
    }

    /**
     * Builds an ApiResponse by hand instead of by reflection: it reads code and msg, and leaves
     * data as an unparsed tree for the caller to map later, for instance with
     * fromJson(JsonElement, Class).
     */
    public static class ApiResponseAdapter implements JsonDeserializer {

        /**
         * Private, so instances come only from the enclosing class, as in the static block; the
         * other adapters with private constructors work the same way.
         */
        private ApiResponseAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return readResponse(json, typeOfT, context);
        }

        public ApiResponse readResponse(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            // Throws IllegalStateException when the element is not a JSON object.
            JsonObject map = json.getAsJsonObject();
            ApiResponse response = new ApiResponse();
            // code and msg must both be present as primitives: map.get returns null for a missing
            // key, and the getAs call then throws out of the whole parse.
            response.code = map.get("code").getAsInt();
            response.message = map.get("msg").getAsString();
            // data may be any JSON value; if the key is missing, this stores null.
            response.data = map.get("data");
            return response;
        }
    }

    /**
     * Maps MediaKind to the integer from getCode() and back; most enum adapters below repeat this
     * pattern for their own enum.
     */
    public static class RankEnumAdapter implements JsonDeserializer, JsonSerializer {

        private RankEnumAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfT,
                JsonSerializationContext context) {
            return write((LiveConstants.MediaKind) src, typeOfT, context);
        }

        public JsonElement write(LiveConstants.MediaKind src, Type typeOfT,
                JsonSerializationContext context) {
            // Writes a JSON number, not the constant name.
            return new JsonPrimitive(src.getCode());
        }

        public LiveConstants.MediaKind read(JsonElement val, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            // Linear scan over values(): the first constant whose code equals the number wins, so
            // a code shared by two constants would resolve to the earlier declared one.
            for (LiveConstants.MediaKind state : LiveConstants.MediaKind.values()) {
                // getAsInt accepts numbers and numeric strings, so "2" reads as 2; an object or a
                // non-numeric string throws out of the parse.
                int code = val.getAsInt();
                if (code == state.getCode()) {
                    return state;
                }
            }
            // A code that matches no MediaKind yields null, so the field is left null rather than
            // the parse failing.
            return null;
        }
    }

    /**
     * Same integer-code mapping, for UserRole.
     */
    public static class ScreenEnumAdapter implements JsonDeserializer, JsonSerializer {

        private ScreenEnumAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfT,
                JsonSerializationContext context) {
            return write((LiveConstants.UserRole) src, typeOfT, context);
        }

        public JsonElement write(LiveConstants.UserRole src, Type typeOfT,
                JsonSerializationContext context) {
            return new JsonPrimitive(src.getCode());
        }

        public LiveConstants.UserRole read(JsonElement val, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {

            for (LiveConstants.UserRole state : LiveConstants.UserRole.values()) {
                if (val.getAsInt() == state.getCode()) {
                    return state;
                }
            }
            // Unknown codes give null, as in RankEnumAdapter.
            return null;
        }
    }

    /**
     * Same integer-code mapping, for LimitType.
     */
    public static class TypeEnumAdapter implements JsonDeserializer, JsonSerializer {

        private TypeEnumAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfT,
                JsonSerializationContext context) {
            return write((LiveConstants.LimitType) src, typeOfT, context);
        }

        public JsonElement write(LiveConstants.LimitType src, Type typeOfT,
                JsonSerializationContext context) {
            return new JsonPrimitive(src.getCode());
        }

        public LiveConstants.LimitType read(JsonElement val, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {

            for (LiveConstants.LimitType state : LiveConstants.LimitType.values()) {
                if (val.getAsInt() == state.getCode()) {
                    return state;
                }
            }
            return null;
        }
    }

    /**
     * Reads LossRateLevels from a JSON array of integers; it has no serializer, so it affects
     * reading only.
     */
    public static class IntListAdapter implements JsonDeserializer<RoomEnterConfig.LossRateLevels> {

        @Override
        public RoomEnterConfig.LossRateLevels deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {

            // A non-array value, such as a number or an object, is not rejected; it is replaced by
            // the default list below.
            if (json.isJsonArray()) {

                RoomEnterConfig.LossRateLevels levels = new RoomEnterConfig.LossRateLevels();

                ArrayList<Integer> levelList = new ArrayList<>();

                for (JsonElement val : json.getAsJsonArray()) {
                    // Each element must convert with getAsInt, and an object element throws and
                    // aborts the parse; [1, 2, 3] gives levels [1, 2, 3], and an empty array gives
                    // an empty list.
                    levelList.add(val.getAsInt());
                }
                levels.levels = levelList;
                return levels;
            } else {
                RoomEnterConfig.LossRateLevels level = new RoomEnterConfig.LossRateLevels();

                // Fallback of five zeros, so this branch always yields five entries; for example,
                // the value 7 becomes [0, 0, 0, 0, 0].
                ArrayList<Integer> list = new ArrayList<>(
                        Arrays.asList(0, 0, 0, 0, 0));
                level.levels = list;
                return level;
            }

        }
    }

    /**
     * Same integer-code mapping, for DrinkOption.
     */
    public static class ChannelEnumAdapter implements JsonDeserializer, JsonSerializer {

        private ChannelEnumAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfT,
                JsonSerializationContext context) {
            return write((LiveConstants.DrinkOption) src, typeOfT, context);
        }

        public JsonElement write(LiveConstants.DrinkOption option, Type typeOfT,
                JsonSerializationContext context) {
            return new JsonPrimitive(option.getCode());
        }

        public LiveConstants.DrinkOption read(JsonElement val, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.DrinkOption bonus : LiveConstants.DrinkOption.values()) {
                if (val.getAsInt() == bonus.getCode()) {
                    return bonus;
                }
            }
            return null;
        }
    }

    /**
     * Integer-code mapping for ClientPlatform; unlike the other code-based adapters, reading
     * delegates the lookup to ClientPlatform.fromCode, so the handling of unknown codes is decided
     * there.
     */
    public static class StateEnumAdapter implements JsonDeserializer, JsonSerializer {

        private StateEnumAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfT,
                JsonSerializationContext context) {
            return write((LiveConstants.ClientPlatform) src, typeOfT, context);
        }

        public JsonElement write(LiveConstants.ClientPlatform src, Type typeOfT,
                JsonSerializationContext context) {
            return new JsonPrimitive(src.getCode());
        }

        public LiveConstants.ClientPlatform read(JsonElement val, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return LiveConstants.ClientPlatform.fromCode(val.getAsInt());
        }
    }

    /**
     * Same integer-code mapping, for TransportProtocol.
     */
    public static class ModeEnumAdapter implements JsonDeserializer, JsonSerializer {

        private ModeEnumAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfT,
                JsonSerializationContext context) {
            return write((LiveConstants.TransportProtocol) src, typeOfT, context);
        }

        public JsonElement write(LiveConstants.TransportProtocol mode, Type typeOfT,
                JsonSerializationContext context) {
            return new JsonPrimitive(mode.getCode());
        }

        public LiveConstants.TransportProtocol read(JsonElement val, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.TransportProtocol mode : LiveConstants.TransportProtocol.values()) {
                if (val.getAsInt() == mode.getCode()) {
                    return mode;
                }
            }
            return null;
        }
    }

    /**
     * Definition is exchanged by its getLabel() string rather than by a code; the generic
     * interfaces let both methods take Definition directly, without casts.
     */
    public static class StringEnumAdapter
            implements JsonDeserializer<LiveConstants.Definition>, JsonSerializer<LiveConstants.Definition> {

        @Override
        public LiveConstants.Definition deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.Definition mode : LiveConstants.Definition.values()) {
                // The match uses equals and is case-sensitive. A number such as 5 is compared as
                // the string "5", and an unmatched label returns null.
                if (mode.getLabel().equals(json.getAsString())) {
                    return mode;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LiveConstants.Definition mode, Type typeOfT,
                JsonSerializationContext context) {
            return new JsonPrimitive(mode.getLabel());
        }
    }

    public static class DateAdapter implements JsonDeserializer, JsonSerializer {

        private DateAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfT,
                JsonSerializationContext context) {
            return write((Date) src, typeOfT, context);
        }

        // Dates are exchanged as Unix time in seconds
        public JsonElement write(Date mode, Type typeOfT,
                JsonSerializationContext context) {
            // Integer division drops the milliseconds, so 5999 ms is written as 5, and reading 5
            // back gives 5000 ms.
            return new JsonPrimitive(mode.getTime() / 1000);
        }

        public Date read(JsonElement val, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            // getAsLong also accepts a numeric string, so "5" becomes 5000 ms.
            return new Date(val.getAsLong() * 1000L);
        }
    }

    /**
     * Lenient reader for int and Integer fields; it has no serializer, so writing uses Gson's
     * default number output.
     */
    public static class IntAdapter implements JsonDeserializer {

        private IntAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return readInt(json, typeOfT, context);
        }

        public Integer readInt(JsonElement newVal, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            // Default returned whenever neither conversion succeeds, so a bad value never fails
            // the parse.
            int result = 0;

            try {
                // Numbers and numeric strings convert here, so 7 or "7" gives 7; true fails
                // because its text is not a number.
                result = newVal.getAsInt();
            } catch (Exception err) {
                try {
                    // Second chance for booleans: true gives 1 and false gives 0. A string
                    // primitive reads as a boolean by its text without throwing, so "abc" gives 0
                    // and "true" gives 1.
                    boolean flag = newVal.getAsBoolean();
                    result = flag ? 1 : 0;
                } catch (Exception err1) {
                    // Reached for objects, where both conversions throw; the trace is printed and
                    // the result stays 0.
                    err1.printStackTrace();
                }
            }

            return result;
        }
    }

    /**
     * Same integer-code mapping, for RoomLayout.
     */
    public static class LevelEnumAdapter implements JsonDeserializer, JsonSerializer {

        private LevelEnumAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfT,
                JsonSerializationContext context) {
            return write((LiveConstants.RoomLayout) src, typeOfT, context);
        }

        public JsonElement write(LiveConstants.RoomLayout level, Type typeOfT,
                JsonSerializationContext context) {
            return new JsonPrimitive(level.getCode());
        }

        public LiveConstants.RoomLayout read(JsonElement val, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.RoomLayout level : LiveConstants.RoomLayout.values()) {
                if (val.getAsInt() == level.getCode()) {
                    return level;
                }
            }
            return null;
        }
    }

    /**
     * RewardType is exchanged by its label string, like StringEnumAdapter, but through untyped
     * interfaces and a cast.
     */
    public static class KindEnumAdapter
            implements JsonDeserializer, JsonSerializer {

        private KindEnumAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfT,
                JsonSerializationContext context) {
            return write((LiveConstants.RewardType) src, typeOfT, context);
        }

        public JsonElement write(LiveConstants.RewardType kind, Type typeOfT,
                JsonSerializationContext context) {
            return new JsonPrimitive(kind.getLabel());
        }

        public LiveConstants.RewardType read(JsonElement val, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.RewardType kind : LiveConstants.RewardType.values()) {
                // Case-sensitive comparison; an unmatched label gives null.
                if (val.getAsString().equals(kind.getLabel())) {
                    return kind;
                }
            }
            return null;
        }
    }

    /**
     * Integer-code mapping for VideoSource, written with typed generics so that no cast is needed.
     */
    public static class IntCodeEnumAdapter implements JsonDeserializer<LiveConstants.VideoSource>, JsonSerializer<LiveConstants.VideoSource> {

        @Override
        public LiveConstants.VideoSource deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {

            for (LiveConstants.VideoSource bonus : LiveConstants.VideoSource.values()) {
                if (bonus.getCode() == json.getAsInt()) {
                    return bonus;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LiveConstants.VideoSource src, Type typeOfT,
                JsonSerializationContext context) {
            return new JsonPrimitive(src.getCode());
        }
    }

    /**
     * Lenient reader for boolean and Boolean fields; like IntAdapter, it only deserializes.
     */
    public static class BooleanAdapter implements JsonDeserializer {

        private BooleanAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return readBoolean(json, typeOfT, context);
        }

        public Boolean readBoolean(JsonElement newVal, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            try {
                // Throws IllegalStateException for objects and arrays, which then end up as false.
                JsonPrimitive primitive = newVal.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    return primitive.getAsBoolean();
                } else {
                    // A non-boolean primitive counts as true when its integer value is non-zero,
                    // so 2 or "1" gives true and 0 gives false. The string "true" is not a boolean
                    // primitive and fails getAsInt, so it ends as false.
                    return primitive.getAsInt() != 0;
                }
            } catch (Exception e) {

            }

            // Any failure, including unparsable strings, yields false rather than an exception.
            return false;
        }
    }

    /**
     * Same integer-code mapping, for PresenceState.
     */
    public static class SourceEnumAdapter implements JsonDeserializer, JsonSerializer {

        private SourceEnumAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfT,
                JsonSerializationContext context) {
            return write((LiveConstants.PresenceState) src, typeOfT, context);
        }

        public JsonElement write(LiveConstants.PresenceState state, Type typeOfT,
                JsonSerializationContext context) {
            return new JsonPrimitive(state.getCode());
        }

        public LiveConstants.PresenceState read(JsonElement val, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.PresenceState state : LiveConstants.PresenceState.values()) {
                if (val.getAsInt() == state.getCode()) {
                    return state;
                }
            }
            return null;
        }
    }

    /**
     * Parses a JSON array, converts each element with the shared gson and appends it to the
     * caller's queue, then returns that same queue. On any exception, such as malformed text or a
     * non-array value, it returns null, but elements added before the failure stay in the queue.
     */
    public static <T> Queue<T> fillQueue(String json, Queue<T> type, Class<T> clazz) {
        try {
            JsonArray arr = jsonParser.parse(json)
                    .getAsJsonArray();

            for (JsonElement item : arr) {
                type.add(gson.fromJson(item, clazz));
            }
            return type;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Like fillQueue, but it fills a new ArrayList. On any failure the partial list is discarded
     * and null is returned, while an empty array gives an empty list.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        List<T> type = new ArrayList<>();
        try {
            JsonArray arr = jsonParser.parse(json)
                    .getAsJsonArray();

            for (JsonElement item : arr) {
                type.add(gson.fromJson(item, clazz));
            }
            return type;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike the list helpers, exceptions from gson propagate here.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Serves generic targets whose Type cannot be a plain Class; null text or a null type returns
     * null without calling gson.
     */
    public static <T> T fromJsonType(String json, Type type) {
        T result = null;
        if (json == null || type == null) {
            return result;
        }

        try {
            result = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is logged, with the full input text, and then rethrown
            // unchanged; other exceptions pass through unlogged.
            Log.e(TAG, "catch exception when format json str:" + json);

            throw e;
        }

        return result;
    }

    /**
     * Parses without any of gson's adapters; malformed text throws a syntax exception, and text
     * that is not a JSON object makes getAsJsonObject throw IllegalStateException.
     */
    public static JsonObject parseJsonObject(String json) {
        JsonElement obj = jsonParser.parse(json);
        return obj.getAsJsonObject();
    }

    /**
     * Round-trips src through text so the tree reflects the custom serializers, with enums
     * becoming codes; src must serialize to an array, or getAsJsonArray throws.
     */
    public static JsonArray toJsonArray(Object src) {
        JsonElement obj = jsonParser.parse(toJsonString(src));
        return obj.getAsJsonArray();
    }

    /**
     * Same round trip as toJsonArray; src must serialize to a JSON object.
     */
    public static JsonObject toJsonObject(Object src) {
        JsonElement obj = jsonParser.parse(toJsonString(src));
        return obj.getAsJsonObject();
    }

    public static String toJsonString(Object src) {
        // Null gives an empty string rather than the text "null" that Gson would write.
        if (src == null) {
            return "";
        }
        return gson.toJson(src);
    }

    /**
     * Maps an already parsed object tree through gson and its adapters, skipping the text step.
     */
    public static <T> T fromJsonElement(JsonObject obj, Class<T> clazz) {
        return gson.fromJson(obj, clazz);
    }

    /**
     * Reads a model from an already parsed JSON element, such as the value of a broadcast.
     */
    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

}
