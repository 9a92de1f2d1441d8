package com.brirovel.tibahairport.components;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.Flight;

import app.navigation.LocaleUtils;
import app.util.AirportAppState;

/**
 * Tracks the saved flight alert in the foreground. Every start (the callers set EXTRA_REFRESH)
 * shows the saved flight's code and status, or the pushed status text given as "currentStatus",
 * in an ongoing notification. Once no alert is saved, the notification goes and the service stops.
 */
public class TibahMobileService extends Service {

    public static final String EXTRA_REFRESH = "refresh";

    private static final String CHANNEL_ID = "flight_tracking_channel";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Flight flight = AirportAppState.getCurrentFlightAlert();
        // A null intent is treated as having no pushed status.
        String status = intent == null ? null : intent.getStringExtra("currentStatus");

        // Notification channels exist from Android 8.0; creating the same id again on each start
        // only updates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true);
        if (flight != null) {
            // Pushed text comes first. Otherwise the remark is in the app language: Arabic for
            // "ar", English for any other.
            if (status == null)
                status = LocaleUtils.getLanguage(this).equals("ar") ? flight.getRemarkAr() : flight.getRemarkEn();
            builder.setContentTitle(flight.getAirlineIata() + " " + flight.getFlightNumber())
                    .setContentText(status);
        }

        // A start through startForegroundService must reach startForeground, also when the alert
        // has just been removed.
        startForeground(NOTIFICATION_ID, builder.build());
        // Removing the notification and stopping right after startForeground ends the service
        // without a lasting notification.
        if (flight == null) {
            stopForeground(true);
            stopSelf();
        }
        // The system does not restart it after a kill; callers start it again to refresh.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
