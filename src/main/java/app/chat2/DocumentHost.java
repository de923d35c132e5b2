/*
 * Declares what a host offers to chat and room screens: accessors for view models, message and
 * member data, room host and config, and document details, plus a few commands and RxJava streams
 * that report state changes. As an interface it holds no state, so every value comes from the
 * implementing class.
 */
package app.chat2;

import app.base.MemberInfo;

import app.playback.PlaybackListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.contract.AnswerView;
import live.contract.MessageListView;
import live.contract.MessageProvider;
import live.contract.PptView;
import live.contract.RewardView;
import live.contract.LiveRoomView;

import io.reactivex.Observable;

import app.player2.VideoPlayer;

import app.model.UserHolder;

import app.model.ChatMessage;

import dg.RoomHost;

import vg.RoomConfig;

import playinfo.PlayInfo;

public interface DocumentHost {
    String getAuthor();

    MessageListView getOutlineVM();

    AnswerView getDocListVM();

    /**
     * Takes a PptView.PptListener and returns a PptView; attachListener follows the same pattern
     * for RewardView.
     */
    PptView attachViewListener(PptView.PptListener listener);

    RewardView attachListener(RewardView.RewardListener rewardListener);

    int getPageCount();

    MessageProvider getUndoState();

    RoomConfig getToolState();

    RoomHost getRoomHost();

    String getPath();

    HashMap<String, String> getMetadata();

    String getTitle();

    List<String> getKeywords();

    String getLanguage();

    MemberInfo getStyleState();

    MemberInfo getSelectionState();

    long getDocId();

    void refresh();

    void save();

    boolean isDirty();

    void setLocked(boolean z);

    void applyChange(PlaybackListener playbackListener);

    Map<String, PlayInfo.SectionInfo> getSections();

    LiveRoomView getSessionVM();

    Observable<ChatMessage> observeBadge();

    VideoPlayer getLayout();

    void setLayout(VideoPlayer playbackLayout);

    /**
     * Each observe method returns a Observable stream of the given value type.
     */
    Observable<Boolean> observeReady();

    Observable<UserHolder> observeStatus();

    Observable<Integer> observeProgress();

    Observable<Boolean> observeSaving();
}
