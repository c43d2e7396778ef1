package appinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import common.AppContext;
import feedback.AppUtil;

/** This app's install time and version, and opening another app. */
public class AppInfo {

    public static long getFirstInstallTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return System.currentTimeMillis();
        }
    }

    /** First install time of this app. */
    public static long getInstallTime() {
        Context context = AppContext.get();
        return getFirstInstallTime(context, context.getPackageName());
    }

    public static String getVersionName() {
        Context context = AppContext.get();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Launches the package, or opens its store page when it is not installed. */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            AppUtil.openStore(context, packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
