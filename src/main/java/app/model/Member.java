/*
 * A room member parsed from JSON and exposed through the member info contract. Identity is
 * memberId: equals and hashCode use it alone. Because MessageSender extends this class, a sender
 * and a plain member with the same id compare equal. copyFrom and fromInfo bring fields in from
 * another member.
 */
package app.model;

import app.room.LiveConstants;
import app.base.MemberInfo;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Member implements MemberInfo {
    @SerializedName("id")
    public String memberId;

    @SerializedName("type")
    public LiveConstants.UserRole type;

    @SerializedName("number")
    public String number;

    @SerializedName("name")
    public String name;

    @SerializedName("group")
    public int group;

    @SerializedName("status")
    public LiveConstants.PresenceState status;

    @SerializedName("end_type")
    public LiveConstants.ClientPlatform endType;

    @SerializedName("avatar")
    public String avatar;

    public Date joinTime;

    public Member toMember() { return this; }

    public Member() { }

    public Member(String memberId) {
        this.memberId = memberId;
    }

    /**
     * The id is copied too, so afterwards this object equals the source.
     */
    public void copyFrom(Member member) {
        // Copy all members except group and join time.
        this.memberId = member.memberId;
        this.number = member.number;
        this.type = member.type;
        this.name = member.name;
        this.avatar = member.avatar;
        this.endType = member.endType;
        this.status = member.status;
    }

    /**
     * Builds a fresh Member from any contract implementation; status, group and joinTime stay at
     * their defaults of null, 0 and null.
     */
    public static Member fromInfo(MemberInfo info) {
        Member member = new Member(info.getMemberId());
        member.type = info.getType();
        member.name = info.getName();
        member.number = info.getNumber();
        member.avatar = info.getAvatar();
        member.endType = info.getEndType();
        return member;
    }

    @Override
    public int getGroup() {
        return group;
    }

    @Override
    public String getAvatar() { return avatar; }

    @Override
    public boolean equals(Object data) {
        if (data instanceof Member) {
            return memberId.equals(((Member) data).memberId);
        }

        return false;
    }

    /**
     * Equal ids give equal hashes, as equals requires; the multiply by 31 does not change which
     * members collide.
     */
    @Override
    public int hashCode() {
        return memberId.hashCode() * 31;
    }

    @Override
    public String getMemberId() {
        return memberId;
    }

    @Override
    public LiveConstants.UserRole getType() {
        return type;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LiveConstants.ClientPlatform getEndType() {
        return endType;
    }
}
