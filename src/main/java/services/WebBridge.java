package services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The notifier service MainActivity binds to. The saved flight alert is handed to its peer as a
 * message: "#ADDFLIGHT#MED;" followed by the flight's fields joined with ';', or "#REMOVEFLIGHT#".
 * The peer that reads those messages is not part of the app, so the service keeps the last message
 * for it.
 */
public class WebBridge extends Service {

    /**
     * True between start() and stop(). It is static so every binding sees whether the bridge has
     * already been started.
     */
    public static boolean isRunning = false;

    /**
     * One binder per service, so every client gets this same instance through getService().
     */
    private final IBinder binder = new LocalBinder();
    private String lastMessage;

    public class LocalBinder extends Binder {
        public WebBridge getService() {
            return WebBridge.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void start() {
        // Only flips the static flag; nothing is opened or closed here.
        isRunning = true;
    }

    public void stop() {
        isRunning = false;
    }

    public void sendMessage(String message) {
        // Keeps only the newest message, so one the peer has not read yet is overwritten.
        lastMessage = message;
    }

    /**
     * The last message sent, for the peer; null before the first one.
     */
    public String getLastMessage() {
        return lastMessage;
    }
}
