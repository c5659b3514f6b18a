/*
 * Handles the broadcast by first recording the flag and then posting one notification whose tap
 * starts the splash screen. The flag is written before the notification work, so it is already
 * stored if posting fails.
 */
package com.prisarex.can.kagthab.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.activities.ActivitySplashscreen;
import com.prisarex.can.kagthab.preferences.PreferenceHelper;

/**
 * Receives the message that new content is available: sets UPDATE_AVAILABLE, which FragmentUpdate
 * reads, and posts a notification that opens the app.
 */
public class UpdateReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "updates";

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceHelper.setPreferenceValue(context, "UPDATE_AVAILABLE", true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and older versions ignore the channel id
        // given to the builder. Creating a channel that already exists only updates its name, so
        // repeating this on every broadcast adds no new channels.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.update), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with the same target means each broadcast reuses one PendingIntent.
        // FLAG_IMMUTABLE stops the intent it fires from being changed.
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                new Intent(context, ActivitySplashscreen.class), PendingIntent.FLAG_IMMUTABLE);
        // The id is fixed at 1, so a later update replaces the earlier notification instead of
        // stacking; setAutoCancel removes it once tapped.
        notificationManager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.update_available))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}
