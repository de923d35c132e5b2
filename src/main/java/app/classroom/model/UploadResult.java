/*
 * Name and URL of an uploaded file, filled by Gson.
 */
package app.classroom.model;

public class UploadResult extends BaseModel {
    public String name;
    public String url;
}
