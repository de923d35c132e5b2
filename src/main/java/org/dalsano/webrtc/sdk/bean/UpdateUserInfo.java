package org.dalsano.webrtc.sdk.bean;

import rtc.CalledByNative;

/**
 * The fields of a user that changed: name, role and user data. A field that did not change is
 * null.
 */
public class UpdateUserInfo {
    public String userName;
    public String role;
    public String userData;

    @CalledByNative
    public UpdateUserInfo(String userName, String role, String userData) {
        this.userName = userName;
        this.role = role;
        this.userData = userData;
    }

    @Override
    public String toString() {
        return "UpdateUserInfo{userName=" + userName + ", role=" + role + ", userData=" + userData + "}";
    }
}
