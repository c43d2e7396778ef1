/*
 * Binds the debug screen's fifteen views by id once, in the constructor, so every public field is
 * a final, non-null reference that callers fill with text or read input from. inflate creates the
 * tree without a parent and hands its root to the constructor, which does all lookups through
 * find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easy.vpn.R;

/**
 * Binding of the hidden debug screen (R.layout.activity_debug). Its buttons call the activity through
 * android:onClick.
 */
public final class DebugBinding {
    private final ScrollView rootView;

    public final TextView appInfoText;

    public final TextView deviceInfoText;

    public final TextView buildTypeText;

    public final TextView deviceIdText;

    public final TextView versionCodeText;

    public final TextView countryCodeText;

    public final TextView ipAddressText;

    public final TextView resolvedIpText;

    public final TextView ipApiText;

    public final TextView ipInfoText;

    public final TextView networkTypeText;

    public final TextView phoneInfoText;

    public final TextView fastestServerText;

    public final ProgressBar progressBar;

    public final EditText countryCodeInput;

    /**
     * Lookups run in field order and stop at the first absent id, so the exception names only the
     * earliest missing view; adding a view means adding both a field and a line here.
     */
    private DebugBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.appInfoText = find(rootView, R.id.debug_app_info);
        this.deviceInfoText = find(rootView, R.id.debug_device_info);
        this.buildTypeText = find(rootView, R.id.debug_build_type);
        this.deviceIdText = find(rootView, R.id.debug_device_id);
        this.versionCodeText = find(rootView, R.id.debug_version_code);
        this.countryCodeText = find(rootView, R.id.debug_country_code);
        this.ipAddressText = find(rootView, R.id.debug_ip_address);
        this.resolvedIpText = find(rootView, R.id.debug_resolved_ip);
        this.ipApiText = find(rootView, R.id.debug_ip_api);
        this.ipInfoText = find(rootView, R.id.debug_ip_info);
        this.networkTypeText = find(rootView, R.id.debug_network_type);
        this.phoneInfoText = find(rootView, R.id.debug_phone_info);
        this.fastestServerText = find(rootView, R.id.debug_fastest_server);
        this.progressBar = find(rootView, R.id.debug_progress);
        this.countryCodeInput = find(rootView, R.id.debug_country_code_input);
    }

    /** Every view is required: a missing one names its id. */
    private static <T extends View> T find(View rootView, int id) {
        // T is inferred from the field being assigned, so a view of another class is not detected
        // here but fails as ClassCastException at that assignment in the constructor.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static DebugBinding inflate(LayoutInflater inflater) {
        // The cast requires the layout's root element to be a ScrollView; otherwise this throws
        // ClassCastException before any view is looked up.
        return new DebugBinding((ScrollView) inflater.inflate(R.layout.activity_debug, null, false));
    }
}
