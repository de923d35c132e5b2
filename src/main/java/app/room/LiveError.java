/*
 * Carries one failure as an int code plus message, detail, cause and an optional JSON extra.
 * Instances come from the constructors, from the ofCode, ofMessage, ofDetail and ofCause factories
 * with the create overloads that forward to them, or from from(Throwable). from keeps an
 * LPException's own code and wraps any other throwable under ERROR_CODE_4. The setters let a
 * caller change any field after construction.
 */
package app.room;

import com.baijiayun.livecore.context.LPException;

import com.google.gson.JsonObject;

public class LiveError {

    /**
     * Each constant equals the negation of the number in its name; for example ERROR_CODE_10 is
     * -10.
     */
    public static final int ERROR_CODE_10 = -10;
    public static final int ERROR_CODE_11 = -11;
    public static final int ERROR_CODE_12 = -12;
    public static final int ERROR_CODE_13 = -13;
    public static final int ERROR_CODE_14 = -14;
    public static final int ERROR_CODE_15 = -15;
    public static final int ERROR_CODE_16 = -16;
    public static final int ERROR_CODE_17 = -17;
    public static final int ERROR_CODE_18 = -18;
    public static final int ERROR_CODE_19 = -19;
    public static final int ERROR_CODE_20 = -20;
    public static final int ERROR_CODE_21 = -21;
    public static final int ERROR_CODE_22 = -22;
    public static final int ERROR_CODE_23 = -23;
    public static final int ERROR_CODE_24 = -24;
    public static final int ERROR_CODE_25 = -25;
    public static final int ERROR_CODE_26 = -26;
    public static final int ERROR_CODE_27 = -27;
    public static final int ERROR_CODE_28 = -28;
    public static final int ERROR_CODE_29 = -29;

    public static final int ERROR_CODE_31 = -31;
    public static final int ERROR_CODE_32 = -32;
    public static final int ERROR_CODE_33 = -33;
    public static final int ERROR_CODE_34 = -34;
    public static final int ERROR_CODE_35 = -35;
    public static final int ERROR_CODE_36 = -36;
    public static final int ERROR_CODE_37 = -37;
    public static final int ERROR_CODE_38 = -38;
    public static final int ERROR_CODE_39 = -39;
    public static final int ERROR_CODE_40 = -40;
    public static final int ERROR_CODE_41 = -41;
    public static final int ERROR_CODE_48 = -48;
    public static final int ERROR_CODE_49 = -49;
    public static final int ERROR_CODE_50 = -50;
    public static final int ERROR_CODE_51 = -51;
    public static final int ERROR_CODE_52 = -52;
    public static final int ERROR_CODE_53 = -53;
    public static final int ERROR_CODE_54 = -54;
    public static final int ERROR_CODE_55 = -55;
    public static final int ERROR_CODE_56 = -56;
    public static final int ERROR_CODE_57 = -57;
    public static final int ERROR_CODE_58 = -58;
    public static final int ERROR_CODE_59 = -59;
    public static final int ERROR_CODE_60 = -60;
    public static final int ERROR_CODE_61 = -61;
    public static final int ERROR_CODE_62 = -62;
    public static final int ERROR_CODE_63 = -63;
    public static final int ERROR_CODE_64 = -64;
    public static final int ERROR_CODE_65 = -65;
    public static final int ERROR_CODE_66 = -66;
    public static final int ERROR_CODE_67 = -67;
    public static final int ERROR_CODE_68 = -68;

    public static final int ERROR_CODE_1 = -1;
    public static final int ERROR_CODE_2 = -2;
    public static final int ERROR_CODE_3 = -3;
    public static final int ERROR_CODE_4 = -4;
    public static final int ERROR_CODE_5 = -5;
    public static final int ERROR_CODE_6 = -6;
    public static final int ERROR_CODE_7 = -7;
    public static final int ERROR_CODE_8 = -8;
    public static final int ERROR_CODE_9 = -9;
    /** 错误码 */
    private int code;

    /** 错误信息 */
    private String message;

    /** 错误详细信息 */
    private String detail;

    /** 错误引发原因 */
    private Throwable cause;

    /**
     * Null unless setExtra is called, since no constructor fills it.
     */
    private JsonObject extra;

    /**
     * Sets message to the empty string so getMessage returns non-null for a code-only error;
     * detail and cause stay null.
     */
    public LiveError(int code) {
        this.code = code;
        this.message = "";
    }

    /**
     * Stores message as given, so a null message stays null here.
     */
    public LiveError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The cause must be non-null, because its getMessage is read here. The message can still end
     * up null when the throwable carries none.
     */
    public LiveError(int code, Throwable cause) {
        this.code = code;
        this.cause = cause;
        this.message = cause.getMessage();
    }

    public LiveError(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    /**
     * Each of* factory forwards to the constructor with the same arguments.
     */
    public static LiveError ofCode(int code) {
        return new LiveError(code);
    }

    public static LiveError ofMessage(int code, String message) {
        return new LiveError(code, message);
    }

    public static LiveError ofDetail(int code, String message, String detail) {
        return new LiveError(code, message, detail);
    }

    public static LiveError ofCause(int code, Throwable cause) {
        return new LiveError(code, cause);
    }

    /**
     * The create overloads forward to ofCode, ofMessage and ofDetail with unchanged arguments.
     */
    public static LiveError create(int code) {
        return ofCode(code);
    }

    public static LiveError create(int code, String message) {
        return ofMessage(code, message);
    }

    public static LiveError create(int code, String message, String detail) {
        return ofDetail(code, message, detail);
    }

    /**
     * An LPException keeps its own error code and message and is attached as the cause. Any other
     * throwable is wrapped under ERROR_CODE_4 (-4) through the cause constructor, which copies its
     * message. The throwable must not be null, since that branch reads its message.
     */
    public static LiveError from(Throwable throwable) {
        if (throwable instanceof LPException) {
            LiveError error = new LiveError(((LPException) throwable).getErrorCode(), ((LPException) throwable).getMessage());
            error.setCause(throwable);
            return error;
        } else {
            return new LiveError(ERROR_CODE_4, throwable);
        }
    }

    public String getDetail() {
        return detail;
    }

    public long getCode() {
        return code;
    }

    public Throwable getCause() {
        return cause;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getExtra() {
        return extra;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtra(JsonObject extra) {
        this.extra = extra;
    }
}
