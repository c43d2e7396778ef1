// Helper of the Facebook Audience Network stand-in (no SDK class of this name): answers loads, draws placeholders
// and shows full-screen interstitials.
package com.facebook.ads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

final class StandIn {
    static final long LOAD_DELAY_MS = 300;
    static final int NO_FILL_ERROR_CODE = 1001;
    private static final int PLACEHOLDER_COLOR = Color.rgb(0x4A, 0x67, 0x8C);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean watching;
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private StandIn() {
    }

    /** Empty ids and placeholder ids ("YOUR_...", "...xxx...") get no fill. */
    static boolean isFillable(String placementId) {
        // The SDK decides fill on its servers; here fill depends only on the text of the id.
        if (placementId == null || placementId.trim().isEmpty()) {
            return false;
        }
        String id = placementId.trim().toLowerCase(Locale.ROOT);
        return !id.startsWith("your_") && !id.contains("xxx");
    }

    static AdError noFill() {
        return new AdError(NO_FILL_ERROR_CODE, "No fill");
    }

    /**
     * The SDK answers after its network round trip; here every load answers after the same fixed
     * delay.
     */
    static void answer(Runnable answer) {
        MAIN.postDelayed(answer, LOAD_DELAY_MS);
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void cancel(Runnable answer) {
        MAIN.removeCallbacks(answer);
    }

    static Drawable placeholder(Context context, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PLACEHOLDER_COLOR);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Remembers the resumed activity, the host of interstitials made with a non-activity context. */
    static synchronized void watch(Context context) {
        if (context instanceof Activity) {
            resumed = new WeakReference<>((Activity) context);
        }
        if (watching || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        watching = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumed = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (resumed.get() == activity) {
                    resumed = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * Shows a plain full-screen ad (advertiser, body and a Close button) over the activity the context
     * is, or else the last resumed one, or else as an application overlay; onDismiss runs when it closes.
     */
    static boolean showFullScreen(Context context, String placementId, final Runnable onDismiss) {
        // The SDK shows interstitials in an activity of its own; here a full-screen Dialog is
        // used, so the Back key dismisses the ad as well.
        Activity activity = context instanceof Activity ? (Activity) context : resumed.get();
        boolean overlay = activity == null || activity.isFinishing();
        Context host = overlay ? context.getApplicationContext() : activity;
        final Dialog dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (overlay && dialog.getWindow() != null) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (24 * host.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(host);
        title.setText(NativeAdBase.ADVERTISER_NAME);
        title.setTextColor(Color.BLACK);
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        View image = new View(host);
        image.setBackground(placeholder(host, 191, 100));
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView body = new TextView(host);
        body.setText(NativeAdBase.bodyText(placementId));
        body.setTextColor(Color.DKGRAY);
        body.setGravity(Gravity.CENTER);
        root.addView(body);

        Button close = new Button(host);
        close.setText("Close");
        close.setContentDescription("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close);

        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onDismiss.run();
            }
        });
        try {
            dialog.show();
        } catch (RuntimeException e) {
            return false;
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return true;
    }
}
