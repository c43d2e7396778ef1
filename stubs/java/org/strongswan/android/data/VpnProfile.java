// Stand-in for strongSwan's Android frontend (org.strongswan.android): VpnProfile, one VPN profile's settings.
package org.strongswan.android.data;

import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;

public class VpnProfile
{
	public enum SelectedAppsHandling
	{
		SELECTED_APPS_DISABLE,
		SELECTED_APPS_EXCLUDE,
		SELECTED_APPS_ONLY
	}

	private String mName, mGateway, mUsername, mPassword, mUserCertificate;
	private VpnType mVpnType;
	private UUID mUUID;
	private SelectedAppsHandling mSelectedAppsHandling = SelectedAppsHandling.SELECTED_APPS_DISABLE;
	private SortedSet<String> mSelectedApps = new TreeSet<>();

	public VpnProfile()
	{
		mUUID = UUID.randomUUID();
	}

	public UUID getUUID()
	{
		return mUUID;
	}

	public void setUUID(UUID uuid)
	{
		mUUID = uuid;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getGateway()
	{
		return mGateway;
	}

	public void setGateway(String gateway)
	{
		mGateway = gateway;
	}

	public VpnType getVpnType()
	{
		return mVpnType;
	}

	public void setVpnType(VpnType type)
	{
		mVpnType = type;
	}

	public String getUsername()
	{
		return mUsername;
	}

	public void setUsername(String username)
	{
		mUsername = username;
	}

	public String getPassword()
	{
		return mPassword;
	}

	public void setPassword(String password)
	{
		mPassword = password;
	}

	public String getUserCertificateAlias()
	{
		return mUserCertificate;
	}

	public void setUserCertificateAlias(String alias)
	{
		mUserCertificate = alias;
	}

	public SelectedAppsHandling getSelectedAppsHandling()
	{
		return mSelectedAppsHandling;
	}

	public void setSelectedAppsHandling(SelectedAppsHandling handling)
	{
		mSelectedAppsHandling = handling != null ? handling : SelectedAppsHandling.SELECTED_APPS_DISABLE;
	}

	public SortedSet<String> getSelectedAppsSet()
	{
		return new TreeSet<>(mSelectedApps);
	}

	public void setSelectedApps(SortedSet<String> selectedApps)
	{
		mSelectedApps = selectedApps != null ? new TreeSet<>(selectedApps) : new TreeSet<String>();
	}
}
