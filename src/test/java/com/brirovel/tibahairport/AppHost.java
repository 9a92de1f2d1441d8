package com.brirovel.tibahairport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import services.WebBridge;

/**
 * The host's part of running the app under Robolectric, as a device would do it: the backend
 * stand-in, the binding of the notifier service, the launch of MainActivity, running the main
 * looper until the requests have reported, and screenshots.
 */
public final class AppHost {

    private AppHost() {
    }

    public static MainActivity launch() throws IOException {
        return launch(null);
    }

    /** As launch(), started by the given intent (a tap on one of the app's notifications, say). */
    public static MainActivity launch(Intent intent) throws IOException {
        // The server is started before the activity so its first requests reach it.
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        WebBridge bridge = Robolectric.setupService(WebBridge.class);
        // bindService for WebBridge then returns this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WebBridge.class), bridge.onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Settled so the startup requests have reported before the test looks at the screen.
        settle();
        return activity;
    }

    /**
     * Runs the main looper until no request task is running or queued, so every started request
     * has reported to its listener. A round in which the looper ran something counts as busy: a
     * request it handed to the pool is neither queued nor active until its worker thread runs.
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Gives up after 20 s of wall time without failing.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            boolean ran = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // Three quiet rounds in a row, at least 60 ms, end the loop; any busy round starts the
            // count over.
            quiet = !ran && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends settling early.
                return;
            }
        }
    }

    /**
     * Forgets the roots FileProvider keeps in a static map for the life of the process: here each
     * test has its own files directory, while on a device it stays put.
     */
    public static void clearFileProviderRoots() throws ReflectiveOperationException {
        // Relies on the private field name sCache in FileProvider.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static File screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Draws the view into target/&lt;name&gt;.png. */
    public static File screenshot(View view, String name) throws IOException {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
