/*
 * Turns a throwable's stack trace into a string, and stores a user ID in PrefsStore under the key
 * "SDKUserID".
 */
package com.bradania.android.sdk.metadata;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import com.bradania.android.sdk.monitor.PrefsStore;

public final class ErrorLogger {

    private static FileWriter logWriter;
    private static File logFile;
    public static Listener listener;

    public interface Listener {
    }

    private static StringBuilder logBuffer = new StringBuilder();
    
    public static String stackTraceToString(Throwable e) {
        // The writer starts with room for 256 chars and grows as needed; the flush makes sure all
        // printed text is in it before toString.
        StringWriter writer = new StringWriter(256);
        PrintWriter pw = new PrintWriter(writer, false);
        e.printStackTrace(pw);
        pw.flush();
        return writer.toString();
    }
    
    public static void init(Context context) {
    }
    
    public static synchronized void log(String fullMessage, String message) {
    }

    public static void setUserId(String id) {
        PrefsStore.put("SDKUserID", id);
    }
}
