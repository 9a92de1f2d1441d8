package com.brirovel.tibahairport.components;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;

/**
 * Started service that does nothing per command and is not restarted after the process is killed.
 */
public class TibahMobileBeaconsMonitoringServiceOld extends Service {

    private static final String CHANNEL_ID = "beacons_monitoring_channel";

    @Override
    public void onCreate() {
        super.onCreate();

        // The notification id comes from the clock and is always in the range 1 to 10000
        // (startForeground refuses 0).
        int flag = (int) (System.currentTimeMillis() % 10000) + 1;

        // From Android O, a service started in the foreground must call startForeground soon after
        // it starts, or the system stops it; its notification needs a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            startForeground(flag, new Notification.Builder(this, CHANNEL_ID).build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TibahMobileApplication tibahMobileApplication = (TibahMobileApplication) getApplication();

        // Without sticky restart, the service runs again only when it is started again.
        return START_NOT_STICKY;

    }

    @Override
    public void onDestroy() {
        Log.i("Beacon Control", "onCreate() , service stopped...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
