/*
 * Builds a short debug toast that describes one ad object: app version, place id, source name,
 * placement id, and a format label picked from the ad's concrete class. An int flag selects how
 * much is shown and where. Flag 0 shows the basic fields at the top. Flag 1 adds load start,
 * finish and duration in the centre. Flag 2 adds those plus an optional message at the bottom. Any
 * other value shows only the basic fields at the bottom. All views come from one inflated layout,
 * and all text except the message comes from formatted string resources.
 */
package app.ads.toast;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobIntAd;
import com.free.ads.bean.AdmobRewardAd;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.bean.FbIntAd;
import com.free.ads.bean.FbNativeAd;

import common.AppContext;
import appinfo.AppInfo;
import utils.TimeUtils;

import app.ads.AdLayouts;
import app.ads.AdViewIds;
import app.ads.Strings;

public class AdInfoToast extends Toast {

    public AdInfoToast(AdObject ad, int flag, String message) {
        super(AppContext.getContext());

        View v = LayoutInflater.from(AppContext.getContext()).inflate(AdLayouts.LAYOUT_INFO_TOAST, null);

        TextView tvVersion = v.findViewById(AdViewIds.VERSION);
        tvVersion.setText(AppContext.getContext().getString(Strings.APP_VERSION, AppInfo.getVersionName()));

        TextView tvPlaceId = v.findViewById(AdViewIds.PLACE_ID);
        tvPlaceId.setText(AppContext.getContext().getString(Strings.PLACE_ID, ad.getAdPlaceId()));

        TextView tvSrc = v.findViewById(AdViewIds.SOURCE);
        tvSrc.setText(AppContext.getContext().getString(Strings.SOURCE_NAME, ad.getSourceName()));

        TextView tvPlacementId = v.findViewById(AdViewIds.PLACEMENT);
        tvPlacementId.setText(AppContext.getContext().getString(Strings.PLACEMENT_ID, ad.getAdPlacementId()));

        TextView tvFormat = v.findViewById(AdViewIds.FORMAT);
        // The first matching class wins, so a subclass of one listed type gets that type's label;
        // any other ad shows Unknown Format.
        String format = ad instanceof AdmobIntAd ? AppContext.getContext().getString(Strings.FORMAT, "Admob Int") : ad instanceof FbIntAd ? AppContext.getContext().getString(Strings.FORMAT, "Fb Int") : ad instanceof FbNativeAd ? AppContext.getContext().getString(Strings.FORMAT, "Fb Native") : ad instanceof AdmobUnifiedAdvanceAd ? AppContext.getContext().getString(Strings.FORMAT, "Admob Advance") : ad instanceof AdmobRewardAd ? AppContext.getContext().getString(Strings.FORMAT, "Admob Reward") : AppContext.getContext().getString(Strings.FORMAT, "Unknown Format");
        tvFormat.setText(format);

        // Timing rows are made visible only for flags 1 and 2; for other flags they keep the
        // layout's own visibility.
        if (flag == 2 || flag == 1) {
            TextView tvStart = v.findViewById(AdViewIds.START_TIME);
            tvStart.setVisibility(View.VISIBLE);
            tvStart.setText(AppContext.getContext().getString(Strings.START_TIME, TimeUtils.formatTime(ad.getStartLoadTime())));

            TextView tvFinish = v.findViewById(AdViewIds.FINISH_TIME);
            tvFinish.setVisibility(View.VISIBLE);
            tvFinish.setText(AppContext.getContext().getString(Strings.FINISH_TIME, TimeUtils.formatTime(ad.getLoadFinishTime())));

            TextView tvDuration = v.findViewById(AdViewIds.DURATION);
            tvDuration.setVisibility(View.VISIBLE);
            // Duration comes from TimeUtils.elapsed over the same start and finish times shown in
            // the two rows above.
            long duration = TimeUtils.elapsed(ad.getStartLoadTime(), ad.getLoadFinishTime(), 1000);
            tvDuration.setText(AppContext.getContext().getString(Strings.DURATION, duration));
        }

        // A null or empty message leaves the message row untouched, and flag 1 never shows a
        // message even if one is passed.
        if (flag == 2 && !TextUtils.isEmpty(message)) {
            TextView tvMessage = v.findViewById(AdViewIds.MESSAGE);
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
        setView(v);

        // Values other than 0 and 1, including 2 and any unexpected flag, fall through to the
        // bottom.
        int gravity;
        if (flag == 0) {
            gravity = Gravity.TOP;
        } else if (flag == 1) {
            gravity = Gravity.CENTER;
        } else {
            gravity = Gravity.BOTTOM;
        }
        setGravity(gravity, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
    }

}
