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

}
