/*
 * Turns itself into a foreground service on every start command, with one ongoing notification,
 * and removes that notification when destroyed. On API 29 and later the start passes the
 * mediaProjection service type. On API 26 and later the notification uses a low-importance
 * channel, created on first use. Binding is not offered, so the service is only started and
 * stopped.
 */
package com.baijiayun.liveuibase.toolbox.screenshare;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

/**
 * The foreground service that must run while the screen is captured (Android 10 and later allow
 * MediaProjection only with a foreground service of type mediaProjection). It shows an ongoing
 * notification while it runs.
 */
public class ScreenShareService extends Service {
    private static final String CHANNEL_ID = "screen_share";
    /**
     * One fixed id, so repeated start commands replace the same notification instead of adding
     * more.
     */
    private static final int NOTIFICATION_ID = 0x5c5e;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = buildNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder: clients cannot bind, only start it.
        return null;
    }

    @Override
    public void onDestroy() {
        // The int-flag overload exists from API 24; older versions take the boolean form, where
        // true also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel is checked first, so it is created only when missing.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen sharing",
                        NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        CharSequence appName = getApplicationInfo().loadLabel(getPackageManager());
        // If the application has no icon id (0), a platform share icon is used, since a
        // notification needs a small icon.
        return builder.setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_menu_share)
                .setContentTitle(appName)
                .setContentText("Screen sharing")
                .setOngoing(true)
                .build();
    }
}
