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

/**
 * One shared converter built once in the static block; every helper below and JsonCodec use it, so
 * a registration added there applies to all parsing and writing in this class.
 */
public class GsonUtils {
    private static final String TAG = "s";
    public static ko.f_2 gson;

    public static final ko.o_2 jsonParser = new ko.o_2();

    static {
        ko.g_2 gsonBuilder = new ko.g_2();
        gsonBuilder.o();
        // Primitive and boxed forms need separate entries because boolean.class and Boolean.class,
        // like int.class and Integer.class, are distinct Class objects.
        gsonBuilder.k(boolean.class, new BooleanAdapter());
        gsonBuilder.k(Boolean.class, new BooleanAdapter());
        gsonBuilder.k(int.class, new IntAdapter());
        gsonBuilder.k(Integer.class, new IntAdapter());
        // Enum types are registered one by one. Each adapter below maps constants by getCode() or
        // getLabel(), so changing a constant's code or label changes what it reads and writes.
        gsonBuilder.k(LiveConstants.ClientPlatform.class, new StateEnumAdapter());
        gsonBuilder.k(LiveConstants.LimitType.class, new TypeEnumAdapter());
        gsonBuilder.k(LiveConstants.PresenceState.class, new SourceEnumAdapter());
        gsonBuilder.k(LiveConstants.UserRole.class, new ScreenEnumAdapter());
        gsonBuilder.k(LiveConstants.RoomLayout.class, new LevelEnumAdapter());
        gsonBuilder.k(LiveConstants.MediaKind.class, new RankEnumAdapter());
        gsonBuilder.k(LiveConstants.TransportProtocol.class, new ModeEnumAdapter());
        gsonBuilder.k(ApiResponse.class, new ApiResponseAdapter());
        gsonBuilder.k(Date.class, new DateAdapter());
        gsonBuilder.k(LiveConstants.DrinkOption.class, new ChannelEnumAdapter());
        gsonBuilder.k(LiveConstants.Definition.class, new StringEnumAdapter());
        gsonBuilder.k(LiveConstants.VideoSource.class, new IntCodeEnumAdapter());
        gsonBuilder.k(RoomEnterConfig.LossRateLevels.class, new IntListAdapter());
        gsonBuilder.k(LiveConstants.RewardType.class, new KindEnumAdapter());
        gson = gsonBuilder.d();
    }

    /**
     * Exposes the shared converter through app.core2.JsonCodec, so callers of that interface get
     * the same custom type handling.
     */
    public static class JsonCodec implements app.core2.JsonCodec {
        @Override
        public <T> T fromJson(Class<T> valueType, String jsonString) {
            return gson.n(jsonString, valueType);
        }

        @Override
        public String toJson(Object src) {
            return gson.z(src);
        }
    }

    public static class ApiResponseAdapter implements ko.k_2 {

        private ApiResponseAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return readResponse(json, typeOfT, context);
        }

        public ApiResponse readResponse(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            // Expects members named code, msg and data. data is stored as returned by I() with no
            // further conversion, leaving the caller to convert it to the type it needs.
            ko.n_2 map = json.o();
            ApiResponse response = new ApiResponse();
            response.code = map.I("code").l();
            response.message = map.I("msg").t();
            response.data = map.I("data");
            return response;
        }
    }

    /**
     * MediaKind is written as getCode() and read back by matching that code against each constant.
     * A code with no match reads as null rather than throwing, so fields of this type can be null
     * after parsing.
     */
    public static class RankEnumAdapter implements ko.k_2, ko.r_2 {

        private RankEnumAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public ko.l_2 b(Object src, Type typeOfT,
                ko.q_2 context) {
            return write((LiveConstants.MediaKind) src, typeOfT, context);
        }

        public ko.l_2 write(LiveConstants.MediaKind src, Type typeOfT,
                ko.q_2 context) {
            return new ko.p_2(src.getCode());
        }

        public LiveConstants.MediaKind read(ko.l_2 val, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            for (LiveConstants.MediaKind state : LiveConstants.MediaKind.values()) {
                int code = val.l();
                if (code == state.getCode()) {
                    return state;
                }
            }
            return null;
        }
    }

    /**
     * Same code mapping for UserRole; an unmatched code reads as null.
     */
    public static class ScreenEnumAdapter implements ko.k_2, ko.r_2 {

        private ScreenEnumAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public ko.l_2 b(Object src, Type typeOfT,
                ko.q_2 context) {
            return write((LiveConstants.UserRole) src, typeOfT, context);
        }

        public ko.l_2 write(LiveConstants.UserRole src, Type typeOfT,
                ko.q_2 context) {
            return new ko.p_2(src.getCode());
        }

        public LiveConstants.UserRole read(ko.l_2 val, Type typeOfT,
                ko.j_2 context) throws JsonParseException {

            for (LiveConstants.UserRole state : LiveConstants.UserRole.values()) {
                if (val.l() == state.getCode()) {
                    return state;
                }
            }
            return null;
        }
    }

    /**
     * Same code mapping for LimitType; an unmatched code reads as null.
     */
    public static class TypeEnumAdapter implements ko.k_2, ko.r_2 {

        private TypeEnumAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public ko.l_2 b(Object src, Type typeOfT,
                ko.q_2 context) {
            return write((LiveConstants.LimitType) src, typeOfT, context);
        }

        public ko.l_2 write(LiveConstants.LimitType src, Type typeOfT,
                ko.q_2 context) {
            return new ko.p_2(src.getCode());
        }

        public LiveConstants.LimitType read(ko.l_2 val, Type typeOfT,
                ko.j_2 context) throws JsonParseException {

            for (LiveConstants.LimitType state : LiveConstants.LimitType.values()) {
                if (val.l() == state.getCode()) {
                    return state;
                }
            }
            return null;
        }
    }

    public static class IntListAdapter implements ko.k_2<RoomEnterConfig.LossRateLevels> {

        @Override
        public RoomEnterConfig.LossRateLevels a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {

            // When v() is false, no element is read and five zero levels are returned instead of
            // failing, so levels is never null after parsing.
            if (json.v()) {

                RoomEnterConfig.LossRateLevels levels = new RoomEnterConfig.LossRateLevels();

                ArrayList<Integer> levelList = new ArrayList<>();

                for (ko.l_2 val : json.m()) {
                    levelList.add(val.l());
                }
                levels.levels = levelList;
                return levels;
            } else {
                RoomEnterConfig.LossRateLevels level = new RoomEnterConfig.LossRateLevels();

                // A fresh ArrayList around the fixed values, so it can still be resized.
                ArrayList<Integer> list = new ArrayList<>(
                        Arrays.asList(0, 0, 0, 0, 0));
                level.levels = list;
                return level;
            }

        }
    }

    /**
     * Same code mapping for DrinkOption; an unmatched code reads as null.
     */
    public static class ChannelEnumAdapter implements ko.k_2, ko.r_2 {

        private ChannelEnumAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public ko.l_2 b(Object src, Type typeOfT,
                ko.q_2 context) {
            return write((LiveConstants.DrinkOption) src, typeOfT, context);
        }

        public ko.l_2 write(LiveConstants.DrinkOption option, Type typeOfT,
                ko.q_2 context) {
            return new ko.p_2(option.getCode());
        }

        public LiveConstants.DrinkOption read(ko.l_2 val, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            for (LiveConstants.DrinkOption bonus : LiveConstants.DrinkOption.values()) {
                if (val.l() == bonus.getCode()) {
                    return bonus;
                }
            }
            return null;
        }
    }

    public static class StateEnumAdapter implements ko.k_2, ko.r_2 {

        private StateEnumAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public ko.l_2 b(Object src, Type typeOfT,
                ko.q_2 context) {
            return write((LiveConstants.ClientPlatform) src, typeOfT, context);
        }

        public ko.l_2 write(LiveConstants.ClientPlatform src, Type typeOfT,
                ko.q_2 context) {
            return new ko.p_2(src.getCode());
        }

        public LiveConstants.ClientPlatform read(ko.l_2 val, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            // Lookup goes through ClientPlatform.fromCode rather than looping over values(), so
            // the result for an unknown code depends on fromCode.
            return LiveConstants.ClientPlatform.fromCode(val.l());
        }
    }

    /**
     * Same code mapping for TransportProtocol; an unmatched code reads as null.
     */
    public static class ModeEnumAdapter implements ko.k_2, ko.r_2 {

        private ModeEnumAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public ko.l_2 b(Object src, Type typeOfT,
                ko.q_2 context) {
            return write((LiveConstants.TransportProtocol) src, typeOfT, context);
        }

        public ko.l_2 write(LiveConstants.TransportProtocol mode, Type typeOfT,
                ko.q_2 context) {
            return new ko.p_2(mode.getCode());
        }

        public LiveConstants.TransportProtocol read(ko.l_2 val, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            for (LiveConstants.TransportProtocol mode : LiveConstants.TransportProtocol.values()) {
                if (val.l() == mode.getCode()) {
                    return mode;
                }
            }
            return null;
        }
    }

    /**
     * Definition is exchanged by label, not by code. Matching uses String.equals, so it is exact
     * and case-sensitive, and an unmatched label reads as null.
     */
    public static class StringEnumAdapter
            implements ko.k_2<LiveConstants.Definition>, ko.r_2<LiveConstants.Definition> {

        @Override
        public LiveConstants.Definition a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            for (LiveConstants.Definition mode : LiveConstants.Definition.values()) {
                if (mode.getLabel().equals(json.t())) {
                    return mode;
                }
            }
            return null;
        }

        @Override
        public ko.l_2 b(LiveConstants.Definition mode, Type typeOfT,
                ko.q_2 context) {
            return new ko.p_2(mode.getLabel());
        }
    }

    public static class DateAdapter implements ko.k_2, ko.r_2 {

        private DateAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public ko.l_2 b(Object src, Type typeOfT,
                ko.q_2 context) {
            return write((Date) src, typeOfT, context);
        }

        // Dates are exchanged as Unix time in seconds
        public ko.l_2 write(Date mode, Type typeOfT,
                ko.q_2 context) {
            // Integer division drops the milliseconds: 1234567 ms is written as 1234, which reads
            // back as 1234000 ms.
            return new ko.p_2(mode.getTime() / 1000);
        }

        public Date read(ko.l_2 val, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            // The 1000L factor makes the product a long even if q() returns an int, so large
            // second counts do not overflow.
            return new Date(val.q() * 1000L);
        }
    }

    /**
     * Lenient int reader. It tries l() first. If that throws, it tries e() and maps true to 1 and
     * false to 0. If both throw, it prints the trace and returns 0, so one bad field does not
     * abort parsing the enclosing object.
     */
    public static class IntAdapter implements ko.k_2 {

        private IntAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return readInt(json, typeOfT, context);
        }

        public Integer readInt(ko.l_2 newVal, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            int result = 0;

            try {
                result = newVal.l();
            } catch (Exception err) {
                try {
                    boolean flag = newVal.e();
                    result = flag ? 1 : 0;
                } catch (Exception err1) {
                    err1.printStackTrace();
                }
            }

            return result;
        }
    }

    /**
     * Same code mapping for RoomLayout; an unmatched code reads as null.
     */
    public static class LevelEnumAdapter implements ko.k_2, ko.r_2 {

        private LevelEnumAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public ko.l_2 b(Object src, Type typeOfT,
                ko.q_2 context) {
            return write((LiveConstants.RoomLayout) src, typeOfT, context);
        }

        public ko.l_2 write(LiveConstants.RoomLayout level, Type typeOfT,
                ko.q_2 context) {
            return new ko.p_2(level.getCode());
        }

        public LiveConstants.RoomLayout read(ko.l_2 val, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            for (LiveConstants.RoomLayout level : LiveConstants.RoomLayout.values()) {
                if (val.l() == level.getCode()) {
                    return level;
                }
            }
            return null;
        }
    }

    /**
     * RewardType is exchanged by label, not code. Matching is exact, and an unmatched label reads
     * as null.
     */
    public static class KindEnumAdapter
            implements ko.k_2, ko.r_2 {

        private KindEnumAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public ko.l_2 b(Object src, Type typeOfT,
                ko.q_2 context) {
            return write((LiveConstants.RewardType) src, typeOfT, context);
        }

        public ko.l_2 write(LiveConstants.RewardType kind, Type typeOfT,
                ko.q_2 context) {
            return new ko.p_2(kind.getLabel());
        }

        public LiveConstants.RewardType read(ko.l_2 val, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            for (LiveConstants.RewardType kind : LiveConstants.RewardType.values()) {
                if (val.t().equals(kind.getLabel())) {
                    return kind;
                }
            }
            return null;
        }
    }

    /**
     * Same code mapping for VideoSource; an unmatched code reads as null.
     */
    public static class IntCodeEnumAdapter implements ko.k_2<LiveConstants.VideoSource>, ko.r_2<LiveConstants.VideoSource> {

        @Override
        public LiveConstants.VideoSource a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {

            for (LiveConstants.VideoSource bonus : LiveConstants.VideoSource.values()) {
                if (bonus.getCode() == json.l()) {
                    return bonus;
                }
            }
            return null;
        }

        @Override
        public ko.l_2 b(LiveConstants.VideoSource src, Type typeOfT,
                ko.q_2 context) {
            return new ko.p_2(src.getCode());
        }
    }

    public static class BooleanAdapter implements ko.k_2 {

        private BooleanAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return readBoolean(json, typeOfT, context);
        }

        public Boolean readBoolean(ko.l_2 newVal, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            // When B() holds, the value comes from e(). Otherwise any non-zero l() counts as true,
            // so 2 gives true and 0 gives false. Any exception gives false silently.
            try {
                ko.p_2 primitive = newVal.p();
                if (primitive.B()) {
                    return primitive.e();
                } else {
                    return primitive.l() != 0;
                }
            } catch (Exception e) {

            }

            return false;
        }
    }

    public static class SourceEnumAdapter implements ko.k_2, ko.r_2 {

        private SourceEnumAdapter() {}

        @Override
        public Object a(ko.l_2 json, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            return read(json, typeOfT, context);
        }

        @Override
        public ko.l_2 b(Object src, Type typeOfT,
                ko.q_2 context) {
            return write((LiveConstants.PresenceState) src, typeOfT, context);
        }

        public ko.l_2 write(LiveConstants.PresenceState state, Type typeOfT,
                ko.q_2 context) {
            return new ko.p_2(state.getCode());
        }

        public LiveConstants.PresenceState read(ko.l_2 val, Type typeOfT,
                ko.j_2 context) throws JsonParseException {
            for (LiveConstants.PresenceState state : LiveConstants.PresenceState.values()) {
                if (val.l() == state.getCode()) {
                    return state;
                }
            }
            return null;
        }
    }

    /**
     * Elements are appended to the caller's queue, and that same queue is returned. On any
     * exception the method returns null, but elements added before the failure stay in the queue.
     */
    public static <T> Queue<T> fillQueue(String json, Queue<T> type, Class<T> clazz) {
        try {
            ko.i_2 arr = jsonParser.c(json)
                    .m();

            for (ko.l_2 item : arr) {
                type.add(gson.i(item, clazz));
            }
            return type;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fills a new list. Any exception returns null, never a partial list.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        List<T> type = new ArrayList<>();
        try {
            ko.i_2 arr = jsonParser.c(json)
                    .m();

            for (ko.l_2 item : arr) {
                type.add(gson.i(item, clazz));
            }
            return type;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike the list helpers, exceptions propagate to the caller.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.n(json, clazz);
    }

    public static <T> T fromJsonType(String json, Type type) {
        T result = null;
        // Null json or null type returns null without parsing.
        if (json == null || type == null) {
            return result;
        }

        try {
            result = gson.o(json, type);
        } catch (JsonSyntaxException e) {
            // The full input text is logged before rethrowing, so callers still receive the syntax
            // exception.
            Log.e(TAG, "catch exception when format json str:" + json);

            throw e;
        }

        return result;
    }

    public static ko.n_2 parseJsonObject(String json) {
        ko.l_2 obj = jsonParser.c(json);
        return obj.o();
    }

    /**
     * Serializes and then parses the text again. A null src reaches the parser as an empty string.
     */
    public static ko.i_2 toJsonArray(Object src) {
        ko.l_2 obj = jsonParser.c(toJsonString(src));
        return obj.m();
    }

    public static ko.n_2 toJsonObject(Object src) {
        ko.l_2 obj = jsonParser.c(toJsonString(src));
        return obj.o();
    }

    public static String toJsonString(Object src) {
        // Null src returns an empty string without calling the converter.
        if (src == null) {
            return "";
        }
        return gson.z(src);
    }

    public static <T> T fromJsonElement(ko.n_2 obj, Class<T> clazz) {
        return gson.i(obj, clazz);
    }

}
