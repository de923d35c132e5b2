/*
 * Envelope sent to the PPT view: a type tag plus a JSON payload.
 */
package app.ppt2;

import app.classroom.model.BaseModel;

import com.google.gson.JsonObject;

public class PptMessage extends BaseModel {
    public JsonObject data;
    public String type;
}
