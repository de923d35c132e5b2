/*
 * Gson maps each reward entry from the JSON keys key, enable, name, picture and logo, and the
 * three string constants name reward types.
 */
package launch;

import com.google.gson.annotations.SerializedName;

public class RewardConfig {
    public static final String TYPE_FLOWER = "flower";
    public static final String TYPE_CUP = "cup";
    public static final String TYPE_PRAISE = "praise";

    @SerializedName("key")
    public String key;

    @SerializedName("enable")
    public int enable;

    @SerializedName("name")
    public String name;

    @SerializedName("picture")
    public String picture;

    @SerializedName("logo")
    public String logo;

}
