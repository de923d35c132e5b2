package playinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.model.LocaleName;

/**
 * Reply of appapi/playback/getExpressionInfo and the content of an offline expression.json: the
 * emoticons of a class, each with its key, names and image URL.
 */
public class ExpressionInfo {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("list")
        public List<LocaleName> list;
    }
}
