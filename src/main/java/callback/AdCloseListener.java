/*
 * Single-method callback for an ad closing, usable as a lambda.
 */
package callback;

public interface AdCloseListener {
    void onAdClosed();
}
