package app.base;

import app.room.LiveConstants;

/**
 * A room member as the playback room and its user list show it: id, role, number, name, group,
 * avatar and the platform the member joined from.
 */
public interface MemberInfo {

    String getMemberId();

    LiveConstants.UserRole getType();

    String getNumber();

    String getName();

    int getGroup();

    String getAvatar();

    LiveConstants.ClientPlatform getEndType();
}
