package com.baijiayun.liveuibase.ascamera;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.callback.RoomCallback;
import app.core2.RoomJoiner;
import app.res2.AsCameraLauncher;
import app.room.LiveError;
import app.room.RoomController;
import app.util.ToastUtils;

import model2.Attachment;

/**
 * Joins the room of the given url ("url" extra) as the second camera of the user the url names
 * (replace_user_number) and opens this device's camera there. AsCameraLauncher starts it.
 */
public class AsCameraActivity extends FragmentActivity implements RoomCallback {

    public static final Companion Companion = new Companion();

    /**
     * Asks the user to confirm before the camera opens, naming the platform of the user being
     * stood in for.
     */
    private static AsCameraLauncher.DeviceDialogProvider dialogProvider;

    /**
     * Asks the user to confirm leaving the room.
     */
    private static AsCameraLauncher.DialogProvider confirmProvider;

    private RoomController room;

    private String replaceUserNumber;

    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        statusView = new TextView(this);
        layout.addView(statusView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layout);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        Uri uri = Uri.parse(url);
        replaceUserNumber = uri.getQueryParameter("replace_user_number");
        if (TextUtils.isEmpty(replaceUserNumber)) {
            replaceUserNumber = uri.getQueryParameter("replaceUserNumber");
        }
        room = RoomJoiner.joinRoomByUrl(this, url, this);
    }

    @Override
    public void onProgress(int current, int total) {
        statusView.setText(current + "/" + total);
    }

    @Override
    public void onError(LiveError liveError) {
        ToastUtils.showToast(this, liveError.getMessage(), Toast.LENGTH_LONG);
        quit();
    }

    @Override
    public void onRoomReady(RoomController room) {
        this.room = room;
        // The user stood in for, when online, decides the platform the dialog names.
        Attachment user = room.getOnlineUserVM().findMemberByName(replaceUserNumber);
        if (user == null || dialogProvider == null) {
            openCamera();
            return;
        }
        dialogProvider.show(this, user.getEndType(), new AsCameraLauncher.ConfirmCallback() {
            @Override
            public void onConfirm() {
                openCamera();
            }

            @Override
            public void cancel() {
                quit();
            }
        });
    }

    private void openCamera() {
        if (room == null) {
            return;
        }
        statusView.setText("");
        room.getRecorder().openCamera();
    }

    @Override
    public void onBackPressed() {
        if (confirmProvider == null || room == null) {
            quit();
            return;
        }
        confirmProvider.show(this, new AsCameraLauncher.ConfirmCallback() {
            @Override
            public void onConfirm() {
                quit();
            }

            @Override
            public void cancel() {
                // Staying: the camera keeps running.
            }
        });
    }

    private void quit() {
        if (room != null) {
            room.quitRoom();
            room = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (room != null) {
            room.quitRoom();
            room = null;
        }
        super.onDestroy();
    }

    /**
     * The dialogs the activity shows, set by the app before it starts.
     */
    public static final class Companion {

        private Companion() {
        }

        public void setDialogProvider(AsCameraLauncher.DeviceDialogProvider provider) {
            dialogProvider = provider;
        }

        public void setConfirmProvider(AsCameraLauncher.DialogProvider provider) {
            confirmProvider = provider;
        }
    }
}
