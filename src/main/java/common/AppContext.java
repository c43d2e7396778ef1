package common;

import android.content.Context;

public class AppContext {

    /** The running Application's context, as the framework knows it (no setter needed in App.onCreate). */
    public static Context get() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app == null ? null : ((Context) app).getApplicationContext();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("application context not available", e);
        }
    }

    public static Context getContext() {
        return get();
    }
}
