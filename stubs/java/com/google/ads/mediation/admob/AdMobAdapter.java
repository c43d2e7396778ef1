// Stand-in for Google Mobile Ads' AdMob mediation adapter: only the class that keys the AdMob network extras.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
}
