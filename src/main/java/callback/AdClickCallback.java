/*
 * Single-method callback for an ad click, usable as a lambda.
 */
package callback;

public interface AdClickCallback {
    void onAdClicked();
}
