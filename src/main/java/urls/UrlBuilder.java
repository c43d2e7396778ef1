/*
 * Builds request URLs and supplies app identifiers for them. The simple build appends a raw query;
 * the context version also adds country, package name and version code as encoded parameters.
 */
package urls;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class UrlBuilder {

    public static String build(String baseUrl, String query) {
        if (query == null || query.isEmpty()) {
            return baseUrl;
        }
        // The separator depends on whether the base already has a query: "h/a" plus "x=1" gives
        // "h/a?x=1", while "h/a?y=2" gives "h/a?y=2&x=1".
        return baseUrl + (baseUrl.contains("?") ? "&" : "?") + query;
    }

    public static String build(Context context, String baseUrl, String param, String countryCode) {
        Uri.Builder builder = Uri.parse(build(baseUrl, param)).buildUpon();
        // Uri.Builder encodes each value; a null country is sent as an empty value rather than
        // omitted.
        builder.appendQueryParameter("country", countryCode == null ? "" : countryCode);
        builder.appendQueryParameter("pkg", context.getPackageName());
        builder.appendQueryParameter("ver", String.valueOf(getVersionCode(context)));
        return builder.build().toString();
    }

    public static String getStoreUrl(Context context, String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id is returned as an empty string.
        return id == null ? "" : id;
    }

    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package lookup fails.
            return 0;
        }
    }
}
