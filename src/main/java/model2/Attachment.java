package model2;

import app.room.LiveConstants;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable, so every field of an implementation, and each value in getExtras, must be
 * serializable for the object to serialize.
 */
public interface Attachment extends Serializable
{

    Map<String, Object> getExtras();

    String getLabel();

    String getValue();

    String getDisplayName();

    String getCode();

    String getName();

    boolean isSameAs(Attachment item);

    LiveConstants.UserRole getType();

    int getPosition();

    LiveConstants.ClientPlatform getLayout();

    String getPath();

    /**
     * The user id, the same value as getDisplayName.
     */
    default String getId() {
        return getDisplayName();
    }

    default String getUserId() {
        return getDisplayName();
    }

    /**
     * The user number, the same value as getPath.
     */
    default String getNumber() {
        return getPath();
    }

    default String getAvatar() {
        return getLabel();
    }

    default LiveConstants.ClientPlatform getEndType() {
        return getLayout();
    }

    default int getGroup() {
        return getPosition();
    }

    /**
     * The number of the user this one stands in for, the same value as getValue; empty for a
     * user who stands in for nobody.
     */
    default String getSpeakerTag() {
        return getValue();
    }

    default boolean isSameUser(Attachment item) {
        return isSameAs(item);
    }

}
