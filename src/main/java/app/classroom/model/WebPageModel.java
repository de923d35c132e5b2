package app.classroom.model;

/**
 * The value of the web_page_info broadcast. userId is the sender, taken from the message.
 */
public class WebPageModel extends BaseModel {
    public String userId;
}
