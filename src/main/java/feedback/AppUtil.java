/*
 * Launches external activities for feedback email and the store page, and keeps the user's rating
 * in shared preferences. Both launchers add FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity, which Android requires there, and neither throws when no app can handle the intent.
 */
package feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.easy.vpn.ui.settings.RateActivity;

import utils.Prefs;

public class AppUtil {
    private static final String FEEDBACK_EMAIL = "feedback@service-host.example";
    private static final String KEY_RATING = "key_app_rating";

    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto URI reaches only email apps; if none exists the error is
        // just printed.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openFeedback(Context context) {
        sendFeedback(context);
    }

    /**
     * Any stored positive rating counts as rated; the default 0 means no rating has been saved.
     */
    public static boolean isRated() {
        return Prefs.getInstance().getInt(KEY_RATING, 0) > 0;
    }

    public static void saveRating(int rating) {
        Prefs.getInstance().putInt(KEY_RATING, rating);
    }

    public static void openStore(Context context, String packageName) {
        // The market scheme opens the store app; if none is installed, the same intent, flags
        // kept, is retried with the web store page, and a second failure is ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(activity, RateActivity.class));
    }
}
