/*
 * Reads package metadata through the GMS package manager wrapper; isEnabled always returns false.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.common.wrappers.Wrappers;

public class PackageMetaData {

    public static boolean isEnabled() {
        return false;
    }

    /**
     * Reads the int meta-data "com.google.android.gms.version" of the given package,
     * or returns -1 if the package or the value can't be found.
     */
    public static int getGmsVersion(@NonNull Context context, @NonNull String packageName) {
        PackageInfo packageInfo;
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for
            // applicationInfo.metaData to be filled in.
            packageInfo = Wrappers.packageManager(context).getPackageInfo(packageName, 128);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        // Each missing level (unknown package, absent application info or absent metadata) yields
        // -1, the same result as a missing key.
        if (packageInfo == null) {
            return -1;
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        if (applicationInfo == null) {
            return -1;
        }
        Bundle metaData = applicationInfo.metaData;
        if (metaData == null) {
            return -1;
        }
        return metaData.getInt("com.google.android.gms.version", -1);
    }

}
