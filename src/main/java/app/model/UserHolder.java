/*
 * Keeps the user payload as an unparsed Gson JsonObject.
 */
package app.model;

import com.google.gson.JsonObject;

public class UserHolder extends app.classroom.model.BaseModel {
    public JsonObject user;
}
