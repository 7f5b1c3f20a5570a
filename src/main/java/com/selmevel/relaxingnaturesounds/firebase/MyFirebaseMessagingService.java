/*
 * Receives Firebase Cloud Messaging messages and shows each notification body as a local
 * notification that opens MainActivity when tapped. When a new token is issued, the service
 * subscribes to the topic held in Constants.TOPIC.
 */
package com.selmevel.relaxingnaturesounds.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.NotificationUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            // Data-only messages have no notification payload, so getNotification() returns null.
            // The resulting NullPointerException is caught and printed, and no notification is
            // shown.
            showNotification(remoteMessage.getNotification().getBody());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void showNotification(String text) {

        Context context = this;

        Intent notificationIntent = new Intent(context, MainActivity.class);

        // If MainActivity is already in the task, the activities above it are cleared instead of
        // stacking a new copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
        // PendingIntent, whose extras are updated in place.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel is created before the builder uses CHANNEL_ONE_ID; on Android 8 and later, a
        // notification posted to a missing channel is not shown.
        NotificationUtils.getInstance(getApplicationContext()).createChannel();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, NotificationUtils.CHANNEL_ONE_ID)
                        .setAutoCancel(true)
                        .setContentTitle(getApplicationContext().getString(R.string.app_name))
                        .setContentText(text)
                        .setSmallIcon(R.drawable.img_music)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id of 0 makes each new message replace the previous notification rather than
        // adding another.
        notificationManager.notify(0, mBuilder.build());
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Runs on every new token, so the topic subscription follows token refreshes.
        FirebaseMessaging.getInstance().subscribeToTopic(Constants.TOPIC);
    }
}
