package com.easy.vpn.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.easy.vpn.ui.activity.MainActivity;
import com.free.base.utils.DecodeUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.strongswan.android.logic.VpnStateService;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import app.ads.AdManager;

/** Helpers of the ads tests: a config installed the way the app stores one, and singletons forgotten between tests. */
final class Ads {
    private Ads() {}

    /** Stores an ads config (JSON) as the app's saved config and parses it, as after a download. */
    static void useConfig(String json) throws Exception {
        AdManager.getInstance().saveLocalConfig(URLDecoder.decode(DecodeUtils.encryptDes(json), "UTF-8"));
        AdManager.getInstance().parseAdsConfig();
    }

    /** One place with the given priority mode and sources ("source,format,unitId,weight" each). */
    static String place(String placeId, int priorMode, String... sources) {
        StringBuilder sb = new StringBuilder("{\"ads\":[{\"adPlaceID\":\"" + placeId + "\",\"adStatus\":1,\"priorMode\":"
                + priorMode + ",\"cacheMode\":1,\"adSources\":[");
        for (int i = 0; i < sources.length; i++) {
            String[] s = sources[i].split(",");
            sb.append(i > 0 ? "," : "").append("{\"adSourceName\":\"").append(s[0]).append("\",\"adFormatType\":\"").append(s[1])
                    .append("\",\"adPlaceID\":\"").append(s[2]).append("\",\"adStatus\":1,\"adWeight\":").append(s[3]).append('}');
        }
        return sb.append("]}]}").toString();
    }

    /** Opens the main screen with the VPN state service bound, as the system binds it. */
    static MainActivity openMain() {
        Application app = RuntimeEnvironment.getApplication();
        VpnStateService service = Robolectric.buildService(VpnStateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnStateService.class),
                service.onBind(new Intent(app, VpnStateService.class)));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Presses the Close control of a full-screen ad and lets the dismissal reach the app. */
    static boolean close(Dialog dialog) {
        Button close = find(dialog.getWindow().getDecorView(), "Close");
        boolean clicked = close != null && close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return clicked;
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Forgets the app singletons that keep the previous test's preferences and ad cache. */
    static void forgetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{utils.Prefs.class, AdManager.class}) {
            Field f = type.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
