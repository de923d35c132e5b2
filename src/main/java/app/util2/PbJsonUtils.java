/*
 * Builds one shared Gson and exposes helpers that convert between objects, JSON text and
 * JsonObject trees through it. The Gson reads booleans and integers leniently, maps enums through
 * their codes or labels, and stores dates as Unix seconds. It keeps a response's data as a raw
 * tree, and it puts a decoded url into stream objects. The static block registers every adapter
 * before any helper can run, so all helpers and the JsonCodec implementation share the same rules.
 * Eight enum adapters write getCode() as a JSON number; the Definition adapter uses a label string
 * instead.
 */
package app.util2;

import android.util.Log;

import app.model.ApiResponse;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import app.room.LiveConstants;

import crypto.VideoUrlDecoder;

import java.lang.reflect.Type;
import java.util.Date;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;


import video.StreamInfo;

public class PbJsonUtils {

    public static final String tag;

    /**
     * Not final: every helper reads this field at call time, so assigning another Gson changes the
     * behaviour of all of them at once.
     */
    public static Gson gson;

    public static final JsonParser jsonParser;

    static {
        tag = "PBJsonUtils";
        // 初始化Json序列化反序列化工具
        GsonBuilder builder = new GsonBuilder();
        // Gson looks adapters up by exact type, so the primitive and boxed forms are registered
        // separately; a field declared as plain boolean would otherwise skip BooleanAdapter.
        builder.registerTypeAdapter(boolean.class, new BooleanAdapter());
        builder.registerTypeAdapter(Boolean.class, new BooleanAdapter());
        builder.registerTypeAdapter(int.class, new IntegerAdapter());
        builder.registerTypeAdapter(Integer.class, new IntegerAdapter());

        builder.registerTypeAdapter(LiveConstants.ClientPlatform.class, new ValueEnumAdapter());
        builder.registerTypeAdapter(LiveConstants.LimitType.class, new KindEnumAdapter());
        builder.registerTypeAdapter(LiveConstants.PresenceState.class, new LevelEnumAdapter());
        builder.registerTypeAdapter(LiveConstants.UserRole.class, new ModeEnumAdapter());
        builder.registerTypeAdapter(LiveConstants.RoomLayout.class, new TypeEnumAdapter());
        builder.registerTypeAdapter(LiveConstants.MediaKind.class, new CodeEnumAdapter());
        builder.registerTypeAdapter(LiveConstants.TransportProtocol.class, new StatusEnumAdapter());
        builder.registerTypeAdapter(ApiResponse.class, new ResponseAdapter());
        builder.registerTypeAdapter(Date.class, new UnixTimeDateAdapter());
        builder.registerTypeAdapter(LiveConstants.DrinkOption.class, new FlagEnumAdapter());
        builder.registerTypeAdapter(LiveConstants.Definition.class, new StringEnumAdapter());

        //自定义解密adapter
        builder.registerTypeAdapter(StreamInfo.class,new UrlDecryptAdapter());
        // create() fixes the adapter set, so any registration must come before this line to reach
        // gson.
        gson = builder.create();

        jsonParser = new JsonParser();
    }

    /**
     * Both plain readers go through the shared gson, so every registered adapter applies. Unlike
     * fromJsonLogged, they neither guard against null input nor log failures.
     */
    public static <T> T fromJsonElement(JsonObject object, Class<T> cl) {
        return gson.fromJson(object, cl);
    }

    public static <T> T fromJsonString(String jsonStr, Class<T> cl) {
        return gson.fromJson(jsonStr, cl);
    }

    /**
     * A null string or null type yields null instead of an exception. Only JsonSyntaxException is
     * logged, together with the full input, and it is rethrown unchanged; other parse exceptions
     * pass through without a log line.
     */
    public static <T> T fromJsonLogged(String jsonStr, Type typeOfT) {
        if (jsonStr == null || typeOfT == null) {
            return null;
        }
        try {
            return gson.fromJson(jsonStr, typeOfT);
        } catch (JsonSyntaxException e) {
            Log.e(tag, "catch exception when format json str:" + jsonStr);
            throw e;
        }
    }

    /**
     * Serializes to text and parses it back, so the tree reflects the custom serializers, e.g. a
     * Date becomes a seconds number. A value that serializes to a number or list makes
     * getAsJsonObject throw.
     */
    public static JsonObject toJsonElement(Object object) {
        return jsonParser.parse(toJsonString(object)).getAsJsonObject();
    }

    /**
     * Plain parsing that involves none of gson's adapters; JSON that is not an object makes
     * getAsJsonObject throw.
     */
    public static JsonObject parseJsonElement(String json) {
        return jsonParser.parse(json).getAsJsonObject();
    }

    /**
     * Null yields the empty string, not the JSON literal null.
     */
    public static String toJsonString(Object object) {
        return object == null ? "" : gson.toJson(object);
    }

    /**
     * Adapts the shared gson to JsonCodec. Unlike toJsonString, toJson passes null straight to
     * Gson, which writes the text null rather than an empty string.
     */
    public static class JsonServiceImpl implements app.core2.JsonCodec {
        @Override
        public <T> T fromJson(Class<T> clazz, String jsonStr) {
            return gson.fromJson(jsonStr, clazz);
        }

        @Override
        public String toJson(Object object) {
            return gson.toJson(object);
        }
    }

    /**
     * Maps RoomLayout to and from its integer code. Reading compares the element's int with each
     * constant's code in declaration order and returns the first match. It returns null when
     * nothing matches. Non-numeric input makes getAsInt throw.
     */
    public static class TypeEnumAdapter implements JsonDeserializer<LiveConstants.RoomLayout>,
            JsonSerializer<LiveConstants.RoomLayout> {

        public TypeEnumAdapter() {
        }

        @Override
        public JsonElement serialize(LiveConstants.RoomLayout src, Type typeOfSrc,
                                   JsonSerializationContext context) {
            return new JsonPrimitive(src.getCode());
        }

        @Override
        public LiveConstants.RoomLayout deserialize(JsonElement src, Type typeOfSrc,
                                          JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.RoomLayout type : LiveConstants.RoomLayout.values()) {
                if (src.getAsInt() == type.getCode()) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Same code mapping as TypeEnumAdapter, applied to MediaKind; an unknown code reads as null.
     */
    public static class CodeEnumAdapter implements JsonDeserializer<LiveConstants.MediaKind>,
            JsonSerializer<LiveConstants.MediaKind> {

        public CodeEnumAdapter() {
        }

        @Override
        public JsonElement serialize(LiveConstants.MediaKind src, Type typeOfSrc,
                                   JsonSerializationContext context) {
            return new JsonPrimitive(src.getCode());
        }

        @Override
        public LiveConstants.MediaKind deserialize(JsonElement src, Type typeOfSrc,
                                          JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.MediaKind code : LiveConstants.MediaKind.values()) {
                if (src.getAsInt() == code.getCode()) {
                    return code;
                }
            }
            return null;
        }
    }

    /**
     * Same code mapping for TransportProtocol; an unknown code reads as null.
     */
    public static class StatusEnumAdapter implements JsonDeserializer<LiveConstants.TransportProtocol>,
            JsonSerializer<LiveConstants.TransportProtocol> {

        public StatusEnumAdapter() {
        }

        @Override
        public JsonElement serialize(LiveConstants.TransportProtocol src, Type typeOfSrc,
                                   JsonSerializationContext context) {
            return new JsonPrimitive(src.getCode());
        }

        @Override
        public LiveConstants.TransportProtocol deserialize(JsonElement src, Type typeOfSrc,
                                            JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.TransportProtocol status : LiveConstants.TransportProtocol.values()) {
                if (src.getAsInt() == status.getCode()) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * Same code mapping for UserRole; an unknown code reads as null.
     */
    public static class ModeEnumAdapter implements JsonDeserializer<LiveConstants.UserRole>,
            JsonSerializer<LiveConstants.UserRole> {

        public ModeEnumAdapter() {
        }

        @Override
        public JsonElement serialize(LiveConstants.UserRole src, Type typeOfSrc,
                                   JsonSerializationContext context) {
            return new JsonPrimitive(src.getCode());
        }

        @Override
        public LiveConstants.UserRole deserialize(JsonElement src, Type typeOfSrc,
                                          JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.UserRole mode : LiveConstants.UserRole.values()) {
                if (src.getAsInt() == mode.getCode()) {
                    return mode;
                }
            }
            return null;
        }
    }

    /**
     * Builds the response wrapper by hand: code and msg become Java values, while data stays the
     * raw JsonElement instead of being bound to a typed object here.
     */
    public static class ResponseAdapter implements JsonDeserializer<ApiResponse> {

        public ResponseAdapter() {
        }

        @Override
        public ApiResponse deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            ApiResponse ret = new ApiResponse<>();
            ret.code = jsonObject.get("code").getAsInt();
            ret.msg = jsonObject.get("msg").getAsString();
            ret.data = jsonObject.get("data");
            return ret;
        }
    }

    /**
     * JSON true and false map directly. Any other primitive is read as an int and counts as true
     * when non-zero, so 1 or the string "2" gives true and 0 gives false. Anything unreadable,
     * such as an object or a non-numeric string, becomes false instead of failing the whole parse.
     */
    public static class BooleanAdapter implements JsonDeserializer<Boolean> {

        public BooleanAdapter() {
        }

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT,
                                   JsonDeserializationContext context) throws JsonParseException {
            try {
                JsonPrimitive primitive = json.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    return primitive.getAsBoolean();
                } else {
                    return primitive.getAsInt() != 0;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Maps Definition through its label string rather than a code. Matching is exact and
     * case-sensitive, and an unknown label reads as null.
     */
    public static class StringEnumAdapter implements JsonDeserializer<LiveConstants.Definition>,
            JsonSerializer<LiveConstants.Definition> {

        public StringEnumAdapter() {
        }

        @Override
        public LiveConstants.Definition deserialize(JsonElement src, Type typeOfSrc,
                                           JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.Definition label : LiveConstants.Definition.values()) {
                if (label.getLabel().equals(src.getAsString())) {
                    return label;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LiveConstants.Definition src, Type typeOfSrc,
                                   JsonSerializationContext context) {
            return new JsonPrimitive(src.getLabel());
        }
    }

    /**
     * Tries the element as a number first, so a numeric string such as "12" also works. A
     * non-numeric string then goes through getAsBoolean, which reads "true" as 1 and any other
     * text as 0. Only inputs that are not primitives, such as objects, reach the final 0 with a
     * printed stack trace.
     */
    public static class IntegerAdapter implements JsonDeserializer<Integer> {

        public IntegerAdapter() {
        }

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT,
                                   JsonDeserializationContext context) throws JsonParseException {
            int value;
            try {
                value = json.getAsInt();
            } catch (Exception e) {
                try {
                    value = json.getAsBoolean() ? 1 : 0;
                } catch (Exception e1) {
                    value = 0;
                    e1.printStackTrace();
                }
            }
            return value;
        }
    }

    /**
     * Same code mapping for PresenceState; an unknown code reads as null.
     */
    public static class LevelEnumAdapter implements JsonDeserializer<LiveConstants.PresenceState>,
            JsonSerializer<LiveConstants.PresenceState> {

        public LevelEnumAdapter() {
        }

        @Override
        public JsonElement serialize(LiveConstants.PresenceState src, Type typeOfSrc,
                                   JsonSerializationContext context) {
            return new JsonPrimitive(src.getCode());
        }

        @Override
        public LiveConstants.PresenceState deserialize(JsonElement src, Type typeOfSrc,
                                           JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.PresenceState level : LiveConstants.PresenceState.values()) {
                if (src.getAsInt() == level.getCode()) {
                    return level;
                }
            }
            return null;
        }
    }

    /**
     * Same code mapping for LimitType; an unknown code reads as null.
     */
    public static class KindEnumAdapter implements JsonDeserializer<LiveConstants.LimitType>,
            JsonSerializer<LiveConstants.LimitType> {

        public KindEnumAdapter() {
        }

        @Override
        public JsonElement serialize(LiveConstants.LimitType src, Type typeOfSrc,
                                   JsonSerializationContext context) {
            return new JsonPrimitive(src.getCode());
        }

        @Override
        public LiveConstants.LimitType deserialize(JsonElement src, Type typeOfSrc,
                                          JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.LimitType kind : LiveConstants.LimitType.values()) {
                if (src.getAsInt() == kind.getCode()) {
                    return kind;
                }
            }
            return null;
        }
    }

    /**
     * Dates travel as whole seconds since the Unix epoch. Writing divides the milliseconds by 1000
     * and drops the sub-second part, and reading multiplies by 1000. So a Date at 1500 ms is
     * written as 1 and read back as 1000 ms.
     */
    public static class UnixTimeDateAdapter implements JsonDeserializer<Date>,
            JsonSerializer<Date> {

        public UnixTimeDateAdapter() {
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                                   JsonSerializationContext context) {
            return new JsonPrimitive(src.getTime() / 1000);
        }

        @Override
        public Date deserialize(JsonElement src, Type typeOfSrc,
                                JsonDeserializationContext context) throws JsonParseException {
            return new Date(src.getAsLong() * 1000);
        }
    }

    /**
     * Writes ClientPlatform's code like the other enum adapters. Reading goes through
     * ClientPlatform.fromCode, so an unmatched code yields whatever that method returns.
     */
    public static class ValueEnumAdapter implements JsonDeserializer<LiveConstants.ClientPlatform>,
            JsonSerializer<LiveConstants.ClientPlatform> {

        public ValueEnumAdapter() {
        }

        @Override
        public JsonElement serialize(LiveConstants.ClientPlatform src, Type typeOfSrc,
                                   JsonSerializationContext context) {
            return new JsonPrimitive(src.getCode());
        }

        @Override
        public LiveConstants.ClientPlatform deserialize(JsonElement src, Type typeOfSrc,
                                      JsonDeserializationContext context) throws JsonParseException {
            return LiveConstants.ClientPlatform.fromCode(src.getAsInt());
        }
    }

    /**
     * Same code mapping for DrinkOption; an unknown code reads as null.
     */
    public static class FlagEnumAdapter implements JsonDeserializer<LiveConstants.DrinkOption>,
            JsonSerializer<LiveConstants.DrinkOption> {

        public FlagEnumAdapter() {
        }

        @Override
        public JsonElement serialize(LiveConstants.DrinkOption src, Type typeOfSrc,
                                   JsonSerializationContext context) {
            return new JsonPrimitive(src.getCode());
        }

        @Override
        public LiveConstants.DrinkOption deserialize(JsonElement src, Type typeOfSrc,
                                          JsonDeserializationContext context) throws JsonParseException {
            for (LiveConstants.DrinkOption flag : LiveConstants.DrinkOption.values()) {
                if (src.getAsInt() == flag.getCode()) {
                    return flag;
                }
            }
            return null;
        }
    }

    /**
     * When the object has an enc_url member, its decoded value replaces any url member before the
     * object is bound. An object without enc_url is bound as it is.
     */
    public static class UrlDecryptAdapter implements JsonDeserializer<StreamInfo> {

        public UrlDecryptAdapter() {
        }

        @Override
        public StreamInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            if(jsonObject.has("enc_url")){
                if(jsonObject.has("url")){
                    jsonObject.remove("url");
                }
                // This edits the incoming JsonObject in place, so a tree passed in through
                // fromJsonElement keeps the decoded url afterwards.
                jsonObject.addProperty("url", VideoUrlDecoder.decodeVideoUrl(jsonObject.get("enc_url").getAsString()));
            }
            // A fresh Gson binds the patched object. Handing it back to the context for the same
            // type would reach this adapter again. Fields inside StreamInfo therefore get Gson's
            // default handling rather than the adapters registered above.
            Gson gson1 = new Gson();
            return gson1.fromJson(jsonObject, typeOfT);
        }
    }
}
