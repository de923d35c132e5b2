package app.model;

import com.google.gson.JsonObject;

/**
 * Carries a single user value for Gson.
 */
public class UserHolder extends BaseMessage {
    public JsonObject user;
}
