/*
 * Implements RoomContext by holding the Android context, a PlayerController, and a RoomController
 * built with this session in the constructor. Several getters create their value on first call and
 * cache it in a public field: the DefaultLoader, which getLoaderSource and getLoader share, and
 * default assistant and teacher members. The cancel signal and room are plain slots filled only by
 * their setters, so both read null until set.
 */
package app.core;

import android.content.Context;

import app.config.AppConfig;
import app.loader.Loader;
import app.loader.LoaderSource;
import app.loading.DefaultLoader;
import app.media.player.PlayerController;
import app.model.Member;
import app.room2.RoomController;
import app.room.LiveConstants;
import dg.RoomHost;
import app.session.SessionSignal;

public class AppSession implements RoomContext {
    public RoomController presenter;
    public SessionSignal cancelSignal;

    public Context context;
    public PlayerController config;

    public DefaultLoader loader;

    public Member assistantUser;
    public Member teacherUser;

    public RoomHost room;

    /**
     * Creates the presenter eagerly and then runs applyEnvironment; the loader and default members
     * stay null until first requested.
     */
    public AppSession(Context context, PlayerController config) {
        this.context = context;
        this.config = config;

        presenter = new RoomController(this);

        applyEnvironment();
    }

    @Override
    public LoaderSource getLoaderSource() {
        // Shared with getLoader: whichever of the two runs first builds the DefaultLoader from
        // config, and both then return that same instance.
        if (loader == null) {
            loader = new DefaultLoader(config);
        }
        return loader;
    }

    @Override
    public RoomController getPresenter() {
        // The field is non-null until onDestroy clears it; a call after that builds a fresh
        // RoomController on this session instead of returning null.
        if (presenter == null) {
            presenter = new RoomController(this);
        }
        return presenter;
    }

    @Override
    public SessionSignal getCancelSignal() {
        return cancelSignal;
    }

    @Override
    public void setCancelSignal(SessionSignal cancelSignal) {
        this.cancelSignal = cancelSignal;
    }

    @Override
    public Member getAssistantUser() {
        if (assistantUser == null) {
            assistantUser = new Member();
            assistantUser.endType = LiveConstants.ClientPlatform.Android;
            assistantUser.type = LiveConstants.UserRole.Assistant;
            // String.valueOf(Integer.MIN_VALUE) is "-2147483648", while the teacher's
            // -Integer.MAX_VALUE gives "-2147483647", so the two default ids differ.
            assistantUser.memberId = String.valueOf(Integer.MIN_VALUE);
            assistantUser.status = LiveConstants.PresenceState.Invisible;
        }
        return assistantUser;
    }

    @Override
    public Member getTeacherUser() {
        if (teacherUser == null) {
            teacherUser = new Member();
            teacherUser.endType = LiveConstants.ClientPlatform.Android;
            teacherUser.type = LiveConstants.UserRole.Teacher;
            teacherUser.name = "老师";
            teacherUser.memberId = String.valueOf(-Integer.MAX_VALUE);
            teacherUser.status = LiveConstants.PresenceState.Online;
        }
        return teacherUser;
    }

    @Override
    public boolean isOffline() {
        return false;
    }

    @Override
    public String getVersion() {
        return "2.3.8";
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onDestroy() {
        // Destroys and drops the presenter and drops the context, so getContext returns null
        // afterward.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        context = null;
    }

    @Override
    public Loader getLoader() {
        if (loader == null) {
            loader = new DefaultLoader(config);
        }
        return loader;
    }

    @Override
    public void setRoom(RoomHost room) {
        this.room = room;
    }

    @Override
    public RoomHost getSettings() {
        return room;
    }

    @Override
    public boolean isPageLocked() {
        // The assistant is created with role Assistant, so this becomes true only if the cached
        // member's public type field is later set to Student.
        return getAssistantUser().type == LiveConstants.UserRole.Student;
    }

    public final void applyEnvironment() {
        switch (AppConfig.buildType) {
            case Test:
                // The result is not used.
                "test-".concat("www");
                break;
            default:
                break;
        }
    }
}
