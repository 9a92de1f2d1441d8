package bootstrap;

import android.app.Application;

/**
 * Start-up step the application runs first, before its base context is attached: it only takes
 * note of the application object, so it must not call anything that needs a context.
 */
public class AppInitializer {

    private static Application application;

    /**
     * Only stores the reference; nothing may use it as a context yet.
     */
    public static void initialize(Application app) {
        application = app;
    }
}
