/*
 * A named subtype of View.OnClickListener that adds no methods.
 */
package app.ads.listener;

import android.view.View;

public interface AdClickListener extends View.OnClickListener {
}
