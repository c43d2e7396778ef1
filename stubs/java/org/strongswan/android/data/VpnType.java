// Stand-in for strongSwan's Android frontend (org.strongswan.android): VpnType, the profile types and their features.
package org.strongswan.android.data;

import java.util.EnumSet;

public enum VpnType
{
	IKEV2_EAP(EnumSet.of(VpnTypeFeature.USER_PASS)),
	IKEV2_CERT(EnumSet.of(VpnTypeFeature.CERTIFICATE)),
	IKEV2_CERT_EAP(EnumSet.of(VpnTypeFeature.CERTIFICATE, VpnTypeFeature.USER_PASS)),
	IKEV2_EAP_TLS(EnumSet.of(VpnTypeFeature.CERTIFICATE)),
	IKEV2_BYOD_EAP(EnumSet.of(VpnTypeFeature.USER_PASS, VpnTypeFeature.BYOD));

	public enum VpnTypeFeature
	{
		CERTIFICATE,
		USER_PASS,
		BYOD
	}

	private final EnumSet<VpnTypeFeature> mFeatures;

	VpnType(EnumSet<VpnTypeFeature> features)
	{
		mFeatures = features;
	}

	public boolean has(VpnTypeFeature feature)
	{
		return mFeatures.contains(feature);
	}
}
