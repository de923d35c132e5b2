/*
 * Pairs a numeric code with a message and an optional extra code, and exposes a set of shared
 * predefined instances in the 800xx range.
 */
package bjy.rtc;

public class ErrorCode {
    private int code;
    private String message;
    /**
     * Starts at -1, so an instance built by the constructor reports no extra code until
     * setExtraCode is called.
     */
    private int extraCode = -1;

    /**
     * The predefined instances are public, static and not final, and their setters change them in
     * place, so altering one affects every holder of that same object.
     */
    public static ErrorCode DYNAMIC_ERROR = new ErrorCode(80000, "Dynamic Error");
    public static ErrorCode INVALID_PARAMETERS = new ErrorCode(80001, "Invalid parameters");
    public static ErrorCode TOKEN_NOT_FOUND = new ErrorCode(80002, "Not found token from json string");
    public static ErrorCode ENGINE_NOT_INITIALIZED = new ErrorCode(80004, "BJYRtcEngine has not been initialized");
    public static ErrorCode OBJECT_NOT_EXIST = new ErrorCode(80005, "Object does not exist");
    public static ErrorCode CAST_FAILED = new ErrorCode(80006, "CastException when convert object type");
    public static ErrorCode JOIN_ROOM_FAILED = new ErrorCode(80007, "Failed to join room!");

    public static ErrorCode NO_CAMERA_PERMISSION = new ErrorCode(80010, "No camera permission!");
    public static ErrorCode INVALID_APP_ID = new ErrorCode(80011, "AppId is invalid");

    public static ErrorCode FILE_EXISTS = new ErrorCode(80022, "File already exist!");
    public static ErrorCode PLAY_ERROR = new ErrorCode(80033, "play error");


    public ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getExtraCode() {
        return extraCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtraCode(int extraCode) {
        this.extraCode = extraCode;
    }

    @Override
    public String toString() {
        // No space separates the bracketed code from the message; for example, INVALID_PARAMETERS
        // prints as [80001]Invalid parameters.
        return "[" + code + "]" + message;
    }
}
