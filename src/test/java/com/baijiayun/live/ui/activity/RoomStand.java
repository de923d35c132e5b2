package com.baijiayun.live.ui.activity;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.LiveServer;
import server.Rooms;

/**
 * The room-entry helpers the room-screen tests share, as a JUnit rule: the stand-in live server (started inside
 * the Robolectric environment before each test: OkHttp picks its platform when the server first serves), the join
 * URL an app hands the room screen, the screens entering room 42, and short waits on the main looper.
 */
public final class RoomStand extends org.junit.rules.ExternalResource {

    public static final int STUDENT = 0;
    public static final int TEACHER = 1;

    public LiveServer server;

    @Override
    protected void before() throws Exception {
        server = Rooms.start();
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<LiveRoomBaseActivity>> screens
            = new java.util.ArrayList<>();

    /** Closes the screens opened so far (each quits its room). */
    public void closeScreens() {
        screens.forEach(screen -> Rooms.leave(() -> screen.pause().stop().destroy()));
        screens.clear();
        ShadowLooper.idleMainLooper();
    }

    /** Closes the screens, then stops the server. */
    public void stop() throws Exception {
        closeScreens();
        server.shutdown();
    }

    /** The join URL an app hands the room screen; private_domain_suffix points the SDK at this machine. */
    public String joinUrl(String userNumber, String userName, int role) {
        return joinUrl("42", userNumber, userName, role);
    }

    public String joinUrl(String roomId, String userNumber, String userName, int role) {
        return "https://www." + server.getRootDomain() + "/web/room/enter?room_id=" + roomId + "&user_number="
                + userNumber + "&user_name=" + userName + "&user_role=" + role + "&sign=start&private_domain_suffix="
                + server.getRootDomain();
    }

    /** Opens the room screen for the user (role 0 student, 1 teacher) the way an app does, without waiting. */
    public LiveRoomBaseActivity open(String roomId, String userNumber, String userName, int role) {
        Context context = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<LiveRoomBaseActivity> controller = Robolectric.buildActivity(
                LiveRoomBaseActivity.class, LiveRoomBaseActivity.intent(context, joinUrl(roomId, userNumber, userName, role)));
        screens.add(controller);
        return controller.setup().get();
    }

    /** Opens a room screen and waits until it has joined room 42 and the chat. */
    public LiveRoomBaseActivity enter(String userNumber, String userName, int role) throws InterruptedException {
        LiveRoomBaseActivity screen = open("42", userNumber, userName, role);
        assertTrue(userName + " joined", await(screen, "joined"));
        assertTrue(userName + " in the chat", await(() -> server.inChat("42", userNumber)));
        return screen;
    }

    /** Opens the room screen and waits, its clock left as it is, until it has joined the room; null if it did not. */
    public LiveRoomBaseActivity enter(String roomId, String userNumber, String userName, int role)
            throws InterruptedException {
        LiveRoomBaseActivity screen = open(roomId, userNumber, userName, role);
        return until(() -> screen.getEvents().stream().anyMatch(event -> event.startsWith("joined"))) ? screen : null;
    }

    /** Gives the device a front camera and lets the app use it and the mic. */
    public static void giveCamera() {
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics camera = Shadow.extract(front);
        camera.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_FRONT);
        camera.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        ShadowCameraManager cameras = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class));
        cameras.addCamera("0", front);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /** Runs the main looper until the screen reports an event starting with the prefix, or 20 s pass. */
    public static boolean await(LiveRoomBaseActivity screen, String prefix) throws InterruptedException {
        return await(() -> screen.getEvents().stream().anyMatch(event -> event.startsWith(prefix)));
    }

    /** Runs the main looper, its clock going on with the wall clock, until the condition holds or 20 s pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper, its clock left as it is, until the condition holds, or 20 s pass. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper for about the given time, for what must not happen. */
    public static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
