// Stand-in for strongSwan's Android frontend (org.strongswan.android): TrustedCertificateManager, the CA certificates cached from the "LocalCertificateStore" KeyStore.
package org.strongswan.android.logic;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class TrustedCertificateManager
{
	private static final String LOCAL_STORE = "LocalCertificateStore";
	private static TrustedCertificateManager sInstance;

	private final Map<String, X509Certificate> mCACerts = new HashMap<>();
	private boolean mReload = true;

	private TrustedCertificateManager()
	{
	}

	public static synchronized TrustedCertificateManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new TrustedCertificateManager();
		}
		return sInstance;
	}

	public synchronized TrustedCertificateManager reset()
	{
		mReload = true;
		load();
		return this;
	}

	private synchronized void load()
	{
		if (!mReload)
		{
			return;
		}
		mCACerts.clear();
		try
		{
			// Only this store is read here, so just local: entries are cached; strongSwan also
			// loads system and user CAs from AndroidCAStore.
			KeyStore store = KeyStore.getInstance(LOCAL_STORE);
			store.load(null, null);
			Enumeration<String> aliases = store.aliases();
			while (aliases.hasMoreElements())
			{
				String alias = aliases.nextElement();
				Certificate cert = store.getCertificate(alias);
				if (cert instanceof X509Certificate)
				{
					mCACerts.put("local:" + alias, (X509Certificate) cert);
				}
			}
			mReload = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
