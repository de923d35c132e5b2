package launch;

public class RewardConfig {
    public static final String TYPE_FLOWER = "flower";
    public static final String TYPE_CUP = "cup";
    public static final String TYPE_PRAISE = "praise";

    @lo.c_2("key")
    public String key;

    /**
     * Stored as an int, not a boolean.
     */
    @lo.c_2("enable")
    public int enable;

    @lo.c_2("name")
    public String name;

    @lo.c_2("picture")
    public String picture;

    @lo.c_2("logo")
    public String logo;

}
