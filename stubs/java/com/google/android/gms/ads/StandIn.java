// Helper of the Google Mobile Ads stand-in (no SDK class of this name): answers loads and shows full-screen ads.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class StandIn {
    public static final String DOMAIN = "com.google.android.gms.ads";
    public static final long LOAD_DELAY_MS = 300;
    private static final int PLACEHOLDER_COLOR = Color.rgb(0x60, 0x7D, 0x8B);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    /** Empty ids and placeholder ids ("YOUR_...", "...xxx...") get no fill. */
    public static boolean isFillable(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return false;
        }
        String id = adUnitId.trim().toLowerCase(Locale.ROOT);
        return !id.startsWith("your_") && !id.contains("xxx");
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill", DOMAIN);
    }

    /** Runs the answer of a load on the main thread after the load delay. */
    public static void answer(Runnable answer) {
        // Real loads take network time; here every answer comes after the fixed 300 ms, always on
        // the main looper.
        MAIN.postDelayed(answer, LOAD_DELAY_MS);
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static Drawable placeholder(Context context, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PLACEHOLDER_COLOR);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static String headline(String adUnitId) {
        return "Sample ad";
    }

    public static String body(String adUnitId) {
        return "Ad unit " + adUnitId;
    }

    /** A plain loaded native ad whose impression and clicks go to the listener. */
    public static NativeAd nativeAd(Context context, final String adUnitId, final AdListener listener) {
        final NativeAd.Image icon = image(placeholder(context, 64, 64));
        final List<NativeAd.Image> images = new ArrayList<>();
        images.add(image(placeholder(context, 191, 100)));
        final MediaContent mediaContent = new MediaContent() {
            @Override
            public boolean hasVideoContent() {
                return false;
            }

            @Override
            public float getAspectRatio() {
                return 191f / 100f;
            }
        };
        return new NativeAd() {
            private boolean destroyed;
            private boolean impressionRecorded;

            @Override
            public String getHeadline() {
                return headline(adUnitId);
            }

            @Override
            public String getBody() {
                return body(adUnitId);
            }

            @Override
            public String getCallToAction() {
                return "Open";
            }

            @Override
            public String getAdvertiser() {
                return "Advertiser";
            }

            @Override
            public Image getIcon() {
                return icon;
            }

            @Override
            public List<Image> getImages() {
                return images;
            }

            @Override
            public MediaContent getMediaContent() {
                return mediaContent;
            }

            @Override
            public void performClick(Bundle clickData) {
                if (!destroyed && listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public boolean recordImpression(Bundle impressionData) {
                if (destroyed || impressionRecorded) {
                    return false;
                }
                impressionRecorded = true;
                if (listener != null) {
                    listener.onAdImpression();
                }
                return true;
            }

            @Override
            public void destroy() {
                destroyed = true;
            }
        };
    }

    private static NativeAd.Image image(final Drawable drawable) {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }

    /**
     * Shows a plain full-screen ad (headline, body, a placeholder image and a Close button) over the
     * activity and reports its events to the callback; returns the dialog, or null when it could not show.
     */
    public static Dialog showFullScreen(Activity activity, String adUnitId, final FullScreenContentCallback callback) {
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "The app is not in the foreground.", DOMAIN));
            }
            return null;
        }
        // The SDK shows its full-screen ads in its own activity; here a full-screen Dialog over
        // the caller's activity stands in.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView headline = new TextView(activity);
        headline.setText(headline(adUnitId));
        headline.setTextColor(Color.BLACK);
        headline.setTextSize(22);
        headline.setGravity(Gravity.CENTER);
        root.addView(headline);

        ImageView image = new ImageView(activity);
        image.setImageDrawable(placeholder(activity, 191, 100));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView body = new TextView(activity);
        body.setText(body(adUnitId));
        body.setTextColor(Color.DKGRAY);
        body.setGravity(Gravity.CENTER);
        root.addView(body);

        Button close = new Button(activity);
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
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        return dialog;
    }
}
