package solritix;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.items.RoomUser;
import app.room.RoomController;
import app.ui2.PageStateViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the speaker pages. It inflates getLayoutId, lets the subclass set up its views (init,
 * with initVideoClassRoomLayout naming the container the speakers' views go into) and starts the
 * local user's speaking through the room (startSpeak, continueSpeak).
 */
public abstract class SpeakFragment extends Fragment {

    /**
     * The container of the speakers' views, set by initVideoClassRoomLayout.
     */
    protected ViewGroup videoLayout;

    private PageStateViewModel roomController;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getLayoutId();

    /**
     * Sets up the inflated view; it must call initVideoClassRoomLayout.
     */
    public abstract void init(View view);

    /**
     * The room screen's shared state (one per activity); its live room is the room.
     */
    public PageStateViewModel getRoomController() {
        if (roomController == null) {
            roomController = new ViewModelProvider(requireActivity()).get(PageStateViewModel.class);
        }
        return roomController;
    }

    public ViewGroup getVideoLayout() {
        return videoLayout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        observeActions();
    }

    public void initVideoClassRoomLayout(ViewGroup layout) {
        videoLayout = layout;
    }

    /**
     * Listens to the room: a change of the published streams refreshes the speakers, and the end
     * of the class shows it.
     */
    public void observeActions() {
        RoomController room = getRoomController().getLiveRoom();
        if (room == null) {
            return;
        }
        disposables.add(room.getObservableOfMediaPublish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(media -> refreshSpeakerView()));
        disposables.add(room.getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(end -> showClassEnd()));
    }

    /**
     * At the end of the class the speakers' views are taken away.
     */
    public void showClassEnd() {
        videoLayout.removeAllViews();
    }

    /**
     * Whether the local user keeps speaking when this page's view is destroyed.
     */
    public boolean forceKeepAlive() {
        return false;
    }

    /**
     * Puts a speaker's view at the given position of the container.
     */
    public void addView(View child, int index, RoomUser switchable) {
        videoLayout.addView(child, Math.min(index, videoLayout.getChildCount()));
    }

    /**
     * Lays the speakers out again after the streams changed.
     */
    public void refreshSpeakerView() {
        if (videoLayout != null) {
            videoLayout.requestLayout();
        }
    }

    /**
     * Whether the app may use the camera and the microphone.
     */
    public boolean hasSpeakPermission() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts speaking: opens the camera and the microphone and publishes them.
     */
    public void startSpeak() {
        RoomController room = getRoomController().getLiveRoom();
        if (room != null) {
            room.getRecorder().openCamera();
        }
    }

    /**
     * Goes on speaking after startSpeak: opens the camera again if it has not come on.
     */
    public void continueSpeak() {
        RoomController room = getRoomController().getLiveRoom();
        if (room != null && !room.getRecorder().isCameraOn()) {
            room.getRecorder().openCamera();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        RoomController room = getRoomController().getLiveRoom();
        if (!forceKeepAlive() && room != null) {
            room.getRecorder().closeCamera();
        }
    }
}
