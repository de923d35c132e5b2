/*
 * A key and value with an optional description, note and user role, made Serializable so it can
 * pass through Java serialization.
 */
package app.classroom.model;

import app.room.LiveConstants;
import java.io.Serializable;

public class SerializableModel implements Serializable {

    public String key, value, description, note;
    public LiveConstants.UserRole kind;

    /**
     * Leaves description, note and kind null.
     */
    public SerializableModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public SerializableModel(String key, String value, String description, LiveConstants.UserRole kind) {
        this.key = key;
        this.value = value;
        this.description = description;
        this.kind = kind;
    }
}
