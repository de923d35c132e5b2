/*
 * Generic JSON envelope pairing a code and msg with a payload of type T in data.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> extends app.classroom.model.BaseModel {
    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public T data;
}
