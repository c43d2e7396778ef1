// Stand-in for Google Mobile Ads' mediation.MediationExtrasReceiver: marks adapters that take network extras.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
