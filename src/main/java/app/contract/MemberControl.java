/*
 * Declares member operations over model2.Attachment: add, remove, lookups by String or index,
 * several list getters and Observable streams. It also exposes Roster data as a list, a stream and
 * an int-keyed SparseArray, and UserModel data as a Set and a stream.
 */
package app.contract;

import android.util.SparseArray;

import app.classroom.model.Roster;
import app.classroom.model.UserModel;

import app.room.LiveConstants;

import java.util.List;
import java.util.Set;

import model2.Attachment;

import io.reactivex.Observable;

import app.model2.UserInMessage;

public interface MemberControl {

    void selectMember(String userId);
    
    void removeMemberByName(String userId);
    
    void clearMembers();
    
    void clearMemberSelection();
    
    void reloadMembers();

    void resetMembers();
    
    void swapMembers(LiveConstants.DeviceState user1, LiveConstants.DeviceState user2);

    List<Attachment> getMembersPending();
    
    List<Attachment> getMembersOnline();

    List<Attachment> getMemberListCopy();

    Observable<UserInMessage> observeMemberStatus();

    /**
     * getMembersAll, getMemberList, getMemberListCopy, getMembersOnline and getMembersPending all
     * return List<Attachment>. The signatures do not say which lists may be mutated safely.
     */
    List<Attachment> getMembersAll();

    Attachment getMemberAt(int index);

    /**
     * getMemberTotal and getMemberCount both return int, and observeMemberCount streams an
     * Integer. Only the names tell them apart.
     */
    int getMemberTotal();

    int getMemberCount();

    Observable<Integer> observeMemberCount();

    List<Attachment> getMemberList();

    /**
     * findMemberOrNull and findMemberByName both take a String and return an Attachment.
     */
    Attachment findMemberOrNull(String item);

    Attachment findMemberByName(String userId);

    Observable<List<Attachment>> observeMemberList();

    void addMember(Attachment item);

    void removeMember(Attachment item);

    Observable<List<Attachment>> observeMemberGroups();

    Observable<Attachment> observeMember();

    void setMemberLimit(int limit);

    boolean isMemberOnline();

    boolean isMemberPresent(Attachment user);

    Observable<UserInMessage> observeMemberSelection();

    Observable<List<Roster>> observeMemberRoles();

    Observable<UserInMessage> observeMemberStates();

    Observable<UserModel> observeMemberInfo();

    /**
     * An Android SparseArray maps int keys to Roster values without boxing the keys.
     */
    SparseArray<Roster> getMemberSparseMap();

    boolean isHandRaised();
    
    Set<UserModel> getMemberInfoSet();

    void release();

    List<Roster> getMemberRoles();

}
