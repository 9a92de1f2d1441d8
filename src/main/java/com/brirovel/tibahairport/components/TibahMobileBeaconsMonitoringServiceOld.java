package com.brirovel.tibahairport.components;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.brirovel.tibahairport.core.TibahMobileApplication;

/**
 * Started service that does nothing per command and is not restarted after the process is killed.
 */
public class TibahMobileBeaconsMonitoringServiceOld extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        // The notification id comes from the clock and is always in the range 0 to 9999.
        int flag = (int) (System.currentTimeMillis() % 10000);

        // From Android O, a service started in the foreground must call startForeground soon after
        // it starts, or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(flag, new Notification.Builder(this).build());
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
