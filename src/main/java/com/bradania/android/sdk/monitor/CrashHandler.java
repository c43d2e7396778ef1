/*
 * Records an uncaught exception through ErrorLogger, then passes it to the handler that was the
 * default when this one was built, so the platform's own crash handling still runs.
 */
package com.bradania.android.sdk.monitor;

import android.content.Context;

import com.bradania.android.sdk.metadata.ErrorLogger;

/**
 * Logs an uncaught exception through ErrorLogger, then hands it to the handler that was the
 * default before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // If the current default is already a CrashHandler, its previous handler is taken instead,
        // so a second instance does not log the same crash twice.
        this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // Catching Throwable means a logging failure can never stop the exception from being
            // forwarded.
            ErrorLogger.log(ErrorLogger.stackTraceToString(throwable), String.valueOf(throwable.getMessage()));
        } catch (Throwable ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
