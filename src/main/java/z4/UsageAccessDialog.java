/*
 * Builds a non-cancelable alert whose two buttons forward to a Callback the caller sets. Because
 * newInstance turns off cancelling, the user leaves the dialog only through one of the two
 * buttons.
 */
package z4;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.easy.vpn.R;

/**
 * Asks for usage access (needed to read the data usage): open the system settings page, or close
 * the screen. The caller decides what each choice does.
 */
public class UsageAccessDialog extends DialogFragment {

    public interface Callback {
        void onOpenSettings();

        void onClose();
    }

    /**
     * Not saved with the fragment's state, so a dialog recreated by the system has no callback
     * until setCallback is called again. Until then its buttons only close it.
     */
    private Callback callback;

    public static UsageAccessDialog newInstance() {
        UsageAccessDialog dialog = new UsageAccessDialog();
        // Set on the fragment rather than the built dialog, so DialogFragment applies it to each
        // dialog it creates.
        dialog.setCancelable(false);
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.usage_access_title)
                .setMessage(R.string.usage_access_message)
                .setPositiveButton(R.string.open_settings, (dialog, which) -> {
                    if (callback != null) {
                        callback.onOpenSettings();
                    }
                })
                .setNegativeButton(R.string.close, (dialog, which) -> {
                    if (callback != null) {
                        callback.onClose();
                    }
                })
                .create();
    }
}
