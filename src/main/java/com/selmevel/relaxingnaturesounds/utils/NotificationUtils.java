/*
 * Builds and posts the media-style notification for sound playback, with a Pause or Play action
 * and a Stop action. getInstance keeps one shared instance, and createChannel must run before
 * prepareNotification because it sets the NotificationManager that posting uses.
 * createPlayingNotification or createPausedNotification rebuilds the shared builder through
 * prepareBuilder. prepareNotification then swaps one action in that builder and posts it under the
 * foreground-service notification id. Icons are looked up by resource name through ResUtils.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtils {


    public static final String CHANNEL_ONE_ID = "com.selmevel.relaxwatersounds";
    /**
     * Shared instance returned by getInstance; it keeps the Context from the first call.
     */
    static NotificationUtils notificationUtils;
    public static final String CHANNEL_ONE_NAME = "Default";
    NotificationManager notificationManager;
    /**
     * Last builder made by prepareBuilder; it is replaced whenever a playing or paused
     * notification is created.
     */
    NotificationCompat.Builder notificationBuilder;
    Context context;

    public NotificationCompat.Builder getNotificationBuilder()
    {
        return notificationBuilder;
    }

    public NotificationUtils(Context context)
    {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; later calls return the cached instance and ignore
     * their argument.
     */
    public static NotificationUtils getInstance(Context context) {
        if(notificationUtils == null) {
            notificationUtils = new NotificationUtils(context);
        }
        return notificationUtils;
    }

    public void createChannel() {
        // Set on every call so that prepareNotification has a manager to post with.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance plus a null sound and a zero vibration pattern keeps the channel
            // silent on Android O and later, where channel settings override the builder's.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setSound(null,null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public NotificationCompat.Builder createPlayingNotification(String title, PendingIntent pendingIntent, Bitmap bitmap, PendingIntent pendingIntentPause, PendingIntent pendingIntentStop, String text) {
        int iconStop = new ResUtils(context).getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_STOP);
        int iconPause = new ResUtils(context).getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_PAUSE);
        NotificationCompat.Action pause = new NotificationCompat.Action(iconPause, "Pause", pendingIntentPause);
        NotificationCompat.Action stop = new NotificationCompat.Action(iconStop, "Stop", pendingIntentStop);
        // Ongoing is true, so while sound plays the user cannot swipe the notification away.
        prepareBuilder(pause,stop,title,pendingIntent,bitmap,text,true);
        return notificationBuilder;
    }

    /**
     * Actions are added in a fixed order: play/pause at index 0 and stop at index 1.
     * prepareNotification's index and the compact-view indices depend on that order.
     */
    private void prepareBuilder(NotificationCompat.Action playPause, NotificationCompat.Action stop, String title, PendingIntent pendingIntent, Bitmap bitmap, String text, boolean ongoing) {
        int icon = new ResUtils(context).getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_MUSIC);
        notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID)
                .setSmallIcon(icon)
                .setOngoing(ongoing)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setVibrate(new long[] {0l})
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .addAction(playPause)
                .addAction(stop)
                .setSound(null)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0,1));
        // With no artwork, the notification keeps the default large icon and color.
        if(bitmap != null){
            notificationBuilder.setLargeIcon(bitmap)
                    .setColor(MyColorUtils.createBackgroundColorFromBitmap(bitmap))
                    .setColorized(true);
        }
    }


    public void createPausedNotification(String title, PendingIntent pendingIntent, Bitmap bitmap, PendingIntent pendingIntentPlay, PendingIntent pendingIntentStop, String text) {
        int iconPlay = new ResUtils(context).getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_PLAY);
        int iconStop = new ResUtils(context).getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_STOP);
        NotificationCompat.Action play = new NotificationCompat.Action(iconPlay, "Play", pendingIntentPlay);
        NotificationCompat.Action stop = new NotificationCompat.Action(iconStop, "Stop", pendingIntentStop);
        // Nothing is posted or returned here; the result sits in notificationBuilder until
        // prepareNotification posts it.
        prepareBuilder(play,stop,title,pendingIntent,bitmap,text,false);
    }

    /**
     * Index 0 replaces the play/pause action and 1 the stop action; the index must be within the
     * builder's action list.
     */
    public void prepareNotification(int index, NotificationCompat.Action newAction) {
        if(notificationManager != null && notificationBuilder !=null){
            notificationBuilder.mActions.set(index,newAction);
        }
       notificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE,notificationBuilder.build());
    }

}
