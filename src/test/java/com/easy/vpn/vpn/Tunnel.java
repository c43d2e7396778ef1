package com.easy.vpn.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.vpn.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.VpnStateService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The system's side of the VPN under Robolectric: every bind of VpnStateService reaches one instance,
 * and the intents started for CharonVpnService are delivered to one service instance (Robolectric
 * only records started services). Also starts the stand-in servers and forgets the app's singletons
 * that hold state (VpnAppManager, utils.Prefs), as a new process would.
 */
final class Tunnel {
    final Application app = RuntimeEnvironment.getApplication();
    final VpnStateService state;
    /** PROFILE_NAME of every connect request, in order. */
    final List<String> connects = new ArrayList<>();
    private ServiceController<CharonVpnService> charon;
    private int startId;

    Tunnel() {
        StandIns.start();
        newProcess();
        state = Robolectric.buildService(VpnStateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, VpnStateService.class),
                new ComponentName(app, VpnStateService.class), state.onBind(null));
    }

    /** Forgets the app's singletons that hold state, as a new process would. */
    static void newProcess() {
        forget(VpnAppManager.class, "instance");
        forget(utils.Prefs.class, "instance");
    }

    private static void forget(Class<?> owner, String field) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Delivers the service starts recorded so far to CharonVpnService. */
    boolean deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!CharonVpnService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (charon == null) {
                charon = Robolectric.buildService(CharonVpnService.class, intent).create();
            }
            if (intent.hasExtra("PROFILE_NAME")) {
                connects.add(intent.getStringExtra("PROFILE_NAME"));
            }
            charon.get().onStartCommand(intent, 0, ++startId);
        }
        return true;
    }

    void waitFor(BooleanSupplier condition, long timeoutMs) {
        StandIns.waitFor(() -> deliver() && condition.getAsBoolean(), timeoutMs);
    }

    /** The list row (a direct child of the list) holding a TextView with this text, or null. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
