// Stand-in for strongSwan's Android frontend (org.strongswan.android): StrongSwanApplication, the app base class (registers the KeyStore provider, loads no native library).
package org.strongswan.android.logic;

import android.app.Application;
import android.content.Context;

import org.strongswan.android.security.LocalCertificateKeyStoreProvider;

import java.security.Security;

public class StrongSwanApplication extends Application
{
	private static Context mContext;

	static
	{
		Security.addProvider(new LocalCertificateKeyStoreProvider());
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		StrongSwanApplication.mContext = getApplicationContext();
	}

	public static Context getContext()
	{
		return StrongSwanApplication.mContext;
	}
}
