package app.classroom.model;

/**
 * Base of the models that the room, chat and HTTP servers' JSON is read into. The socket clients
 * build every message model through Gson and hand it on as a BaseModel.
 */
public class BaseModel {
}
