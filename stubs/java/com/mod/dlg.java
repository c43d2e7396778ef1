// Stand-in for outside code the project does not hold (com.mod.dlg, called first in
// MainActivity.onCreate): it shows nothing.
package com.mod;

import android.app.Activity;

public final class dlg {
    private dlg() {}

    public static void Show(Activity activity) {
    }
}
