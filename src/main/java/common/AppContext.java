package common;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppContext {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context get() {
        if (context == null) {
            try {
                // The running Application, as the framework knows it (no setter needed in App.onCreate).
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = ((Context) app).getApplicationContext();
                    if (context == null) {
                        context = (Context) app;
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("application context not available", e);
            }
        }
        return context;
    }

    public static Context getContext() {
        return get();
    }
}
