/*
 * Launches the app's launcher activity under Robolectric after StandIns.start. It then keeps
 * waiting for the current activity to start another explicit activity and builds that one, until
 * nothing new starts or the time budget ends. The last activity's decor view is drawn to a PNG,
 * and its visible texts, after its class name, go to a text file and to standard output.
 */
package com.easy.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): launches the app from its launcher intent with the stand-in servers
 * running, follows the activities it opens by itself, and leaves target/app-start.png and
 * target/app-start.txt (the visible texts) of the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StandIns.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first activity that answers MAIN with LAUNCHER in this package is taken as the start
        // screen.
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity current = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // The budget comes from the start.seconds system property, 15 by default, which puts the
        // end 15000 ms away.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 15) * 1000;
        while (System.currentTimeMillis() < end) {
            Activity from = current;
            // The condition also turns true once the deadline passes, and the timeout reaches one
            // second beyond it, so waitFor returns instead of throwing. Example: with 4000 ms
            // left, the timeout is 5000 ms.
            StandIns.waitFor(() -> next(from) != null || System.currentTimeMillis() > end, Math.max(1, end - System.currentTimeMillis()) + 1000);
            Intent next = next(current);
            if (next == null) {
                break;
            }
            current = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View decor = current.getWindow().getDecorView();
        // Each size is raised to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, which a window that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the folder that both output files are written into.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        texts.add("screen: " + current.getClass().getName());
        collectTexts(decor, texts);
        Files.write(new File("target/app-start.txt").toPath(), texts, StandardCharsets.UTF_8);
        System.out.println(String.join("\n", texts));
    }

    private static Intent next(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (forResult != null) {
            return forResult.intent;
        }
        Intent started = shadow.getNextStartedActivity();
        // Only intents that name a component are followed, since the class to build is loaded by
        // that name. An implicit intent, such as one viewing a web address, ends the walk.
        return started != null && started.getComponent() != null ? started : null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with all its children, and the texts are
        // collected in depth-first order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
