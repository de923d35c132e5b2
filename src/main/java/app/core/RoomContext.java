package app.core;

import android.content.Context;

import app.loader.Loader;
import app.loader.LoaderSource;
import app.model.Member;
import app.room2.RoomController;
import app.session.SessionSignal;

import dg.RoomHost;

/**
 * What the presenters of a playback room share: the room server (getLoader), the room-wide
 * presenter, the placeholder users and the room's settings.
 */
public interface RoomContext {

    /**
     * The player side of the room server.
     */
    LoaderSource getLoaderSource();

    /**
     * The room-wide presenter: broadcasts, pages, chat.
     */
    RoomController getPresenter();

    SessionSignal getCancelSignal();

    void setCancelSignal(SessionSignal cancelSignal);

    /**
     * The viewer: an invisible assistant that no list shows.
     */
    Member getAssistantUser();

    Member getTeacherUser();

    boolean isOffline();

    String getVersion();

    Context getContext();

    void onDestroy();

    /**
     * The room server: the recorded signals as typed streams.
     */
    Loader getLoader();

    /**
     * The playback room whose settings getSettings returns.
     */
    void setRoom(RoomHost room);

    RoomHost getSettings();

    /**
     * Whether the viewer must stay on the presenter's pages: true for a student viewer.
     */
    boolean isPageLocked();
}
