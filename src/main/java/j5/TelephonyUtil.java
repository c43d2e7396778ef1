/*
 * Reports the country as an upper-case ISO code, preferring the SIM's country and falling back to
 * the mobile network's, with an empty string when neither is known.
 */
package j5;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class TelephonyUtil {

    public static String getCountryCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }
        String code = manager.getSimCountryIso();
        if (TextUtils.isEmpty(code)) {
            code = manager.getNetworkCountryIso();
        }
        // Locale.US keeps upper-casing independent of the device language, e.g. "us" becomes "US".
        return TextUtils.isEmpty(code) ? "" : code.toUpperCase(Locale.US);
    }
}
