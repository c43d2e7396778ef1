package com.easy.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** Test helpers: the stand-in servers, and waiting for work that ends on the main thread. */
public final class StandIns {
    private StandIns() {}

    /**
     * Starts the stand-in servers, forgets the preferences that PrefsStore keeps from an earlier test's
     * app, and lets bindService reach the VPN state service, as the system would.
     */
    public static void start() {
        try {
            java.lang.reflect.Field prefs = data.PrefsStore.class.getDeclaredField("preferences");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent vpnState = new android.content.Intent(app, org.strongswan.android.logic.VpnStateService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(vpnState, vpnState.getComponent(),
                org.robolectric.Robolectric.buildService(org.strongswan.android.logic.VpnStateService.class).create().get().onBind(vpnState));
        try {
            StandInServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    /** Runs the main looper (with real time passing for background threads) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
