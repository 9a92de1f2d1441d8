/*
 * Builds and posts a "Car Park Reminder" notification when an alarm broadcast arrives, using the
 * text stored under UDKEY_REMINDER_TEXT. The same text is passed on in the extras of a one-shot
 * PendingIntent that opens MainActivity with a reminder flag. On Android O and later a
 * high-importance channel is registered before posting. Any exception, including one from an
 * intent without extras, is swallowed and nothing is shown.
 */
package com.brirovel.tibahairport.components;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String msg = intent.getExtras().getString("UDKEY_REMINDER_TEXT");

            // The cast keeps the low 32 bits of the clock. The value is used as both the
            // notification id and the PendingIntent request code, so reminders posted at different
            // milliseconds get separate notifications and intents.
            int notificationId = (int) System.currentTimeMillis();
            long[] v = {1000};

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_notification);

            builder.setContentTitle("Car Park Reminder")
                    .setVibrate(v)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setWhen(System.currentTimeMillis())
                    .setContentText(msg);

            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            Intent resultIntent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString("UDKEY_REMINDER_TEXT", msg);
            bundle.putString("ucusSehir", "");
            resultIntent.putExtra("reminder", true);
            resultIntent.putExtras(bundle);

            PendingIntent contentIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE exists only from API 23. FLAG_ONE_SHOT lets the intent be sent
                // once, on the first tap.
                contentIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_ONE_SHOT);
            }
            builder.setContentIntent(contentIntent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationManager != null) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    String notifyNameReference = "Skyline_App";
                    String notifyDefinitionReference = "tibah-mobile-app";
                    NotificationChannel notificationChannel = new NotificationChannel(notifyDefinitionReference, notifyNameReference, importance);
                    // The builder gets the same channel id as the channel created on the next
                    // line. That channel is created before notify, so it exists when the
                    // notification is posted.
                    n = builder.setChannelId(notifyDefinitionReference).build();
                    notificationManager.createNotificationChannel(notificationChannel);
                } else {
                    // Without a NotificationManager there is nothing to post to, so the receiver
                    // exits silently.
                    return;
                }
            } else {
                if (notificationManager != null) {
                    n = builder.build();
                } else {
                    return;
                }
            }
            notificationManager.notify(notificationId, n);

        } catch (Exception e) {
        }
    }
}
