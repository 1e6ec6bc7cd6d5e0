/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived reads an id,
 * a header and a body from the data map and passes them to showNotification. showNotification
 * builds a PendingIntent to ViewMessageListActivity carrying the id, picks a custom RemoteViews
 * layout or plain title and text by SDK level, and ensures the channel exists on Android O and
 * later before posting.
 */
package com.elrenex.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ftigroups.elrenex.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elrenex.view.ViewMessageListActivity;

import java.util.Date;

public class FireBaseNotificationService extends FirebaseMessagingService {

    public FireBaseNotificationService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getData() != null) {
            try {
                // Integer.parseInt throws when "id" is missing or not numeric. The catch below
                // then logs the error, and no notification is shown.
                int notificationId = Integer.parseInt(remoteMessage.getData().get("id"));
                String title = remoteMessage.getData().get("notificationHeader");
                String description = remoteMessage.getData().get("notificationDetials");

                showNotification(notificationId, title, description);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * {@link #showNotification} show custom text and image in push notification view
     *
     *
     * @param notificationId
     * @param notificationTitle
     * @param notificationMessage
     */


    public void showNotification(int notificationId, String notificationTitle, String notificationMessage) {

        Intent notificationIntent = new Intent(this, ViewMessageListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("notificationId", notificationId);
        bundle.putBoolean("fromApp", true);
        notificationIntent.putExtra("devicetype", bundle);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every notification shares this PendingIntent, request code 0. FLAG_UPDATE_CURRENT
        // overwrites its extras each time, so it carries the latest notificationId.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Alternating off and on durations in milliseconds, starting with a one-second wait before
        // the first vibration.
        long[] pattern = {1000, 1000, 1000, 1000, 1000};
        /*Notification Builder with Channel ID*/

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "notification_channel")
                .setSmallIcon(R.drawable.sure_ecosystem_sample_logo)
                .setAutoCancel(true)
                .setVibrate(pattern)
                .setOnlyAlertOnce(true)
                .setSound(alarmSound)
                .setContentIntent(contentIntent);

        // From Jelly Bean on, the custom layout built by getCustomDesign supplies title and text;
        // older versions get standard content fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            builder = builder.setContent(getCustomDesign(notificationTitle, notificationMessage));
        else
            builder = builder.setContentTitle(notificationTitle)
                    .setContentText(notificationMessage)
                    .setSmallIcon(R.drawable.sure_ecosystem_sample_logo);

        // notification id from the last five digits of the current time
        String time = String.valueOf(new Date().getTime());
        // The display id is taken from the clock, not from notificationId, and falls in 0 to
        // 99999. For example, a time ending in 04217 gives id 4217.
        String tmpStr = time.substring(time.length() - 5);
        int id = Integer.valueOf(tmpStr);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match the one passed to the builder. Creating the channel on each call
            // is done so it exists before notify on Android O and later.
            NotificationChannel channel = new NotificationChannel("notification_channel", "sureEcosystem_towParnterns", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(id, builder.build());
    }


    /**
     * Fills the notification_layout views with title, message and the app logo.
     */
    private RemoteViews getCustomDesign(String title, String message) {
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.notification_layout);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.message, message);
        remoteViews.setImageViewResource(R.id.icon, R.drawable.sure_ecosystem_sample_logo);
        return remoteViews;
    }


    /**
    {@link #onSendError} called when sending a message fails.
     * **/
    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
    }
}
