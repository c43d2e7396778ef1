/*
 * Empty defaults let a listener follow only the config loading stages it cares about.
 */
package callbacks;

public interface ConfigListener {
    default void onConfigStart() {
    }

    default void onConfigLoaded() {
    }

    default void onConfigFinished() {
    }

    default void onConfigFailed() {
    }
}
