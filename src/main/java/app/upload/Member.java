/*
 * Carries a member's number, name and role under fixed JSON keys, and can build one from an
 * Attachment.
 */
package app.upload;

import app.room.LiveConstants;

import com.google.gson.annotations.SerializedName;

import model2.Attachment;

public class Member {

    @SerializedName("number")
    public String number;

    @SerializedName("name")
    public String name;

    @SerializedName("role")
    public LiveConstants.UserRole role;

    /**
     * Leaves every field null, for Gson or the setters to fill.
     */
    public Member() {
    }

    /**
     * Returns null for a null attachment. Otherwise it maps the path to number, the name to name
     * and the type to role.
     */
    public static Member from(Attachment attachment) {
        if (attachment == null) {
            return null;
        }

        return new Member(
                attachment.getPath(),
                attachment.getName(),
                attachment.getType()
        );
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public LiveConstants.UserRole getRole() {
        return role;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRole(LiveConstants.UserRole role) {
        this.role = role;
    }

    public Member(String number, String name, LiveConstants.UserRole role) {
        this.number = number;
        this.name = name;
        this.role = role;
    }
}
