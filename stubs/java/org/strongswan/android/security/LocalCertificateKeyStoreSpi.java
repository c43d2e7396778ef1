// Stand-in for strongSwan's Android frontend (org.strongswan.android): the KeyStoreSpi of "LocalCertificateStore", certificates shared by every instance.
package org.strongswan.android.security;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocalCertificateKeyStoreSpi extends KeyStoreSpi
{
	/**
	 * Certificates are held only in this static map, shared by every instance and lost when the
	 * process ends, while strongSwan's keeps them as files in the app's storage.
	 */
	private static final Map<String, Certificate> CERTIFICATES = new LinkedHashMap<>();
	private static final Map<String, Date> DATES = new LinkedHashMap<>();

	@Override
	public Key engineGetKey(String alias, char[] password)
	{
		return null;
	}

	@Override
	public Certificate[] engineGetCertificateChain(String alias)
	{
		return null;
	}

	@Override
	public Certificate engineGetCertificate(String alias)
	{
		synchronized (CERTIFICATES)
		{
			return CERTIFICATES.get(alias);
		}
	}

	@Override
	public Date engineGetCreationDate(String alias)
	{
		synchronized (CERTIFICATES)
		{
			return DATES.get(alias);
		}
	}

	@Override
	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException
	{
		throw new KeyStoreException("Only certificate entries are supported");
	}

	@Override
	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException
	{
		throw new KeyStoreException("Only certificate entries are supported");
	}

	@Override
	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException
	{
		if (cert == null)
		{
			throw new KeyStoreException("No certificate");
		}
		synchronized (CERTIFICATES)
		{
			// The caller's alias is stored as given, unlike strongSwan's, which ignores it and
			// names the entry after the certificate's hash, so adding the same certificate again
			// replaces its entry.
			CERTIFICATES.put(alias, cert);
			DATES.put(alias, new Date());
		}
	}

	@Override
	public void engineDeleteEntry(String alias)
	{
		synchronized (CERTIFICATES)
		{
			CERTIFICATES.remove(alias);
			DATES.remove(alias);
		}
	}

	@Override
	public Enumeration<String> engineAliases()
	{
		synchronized (CERTIFICATES)
		{
			return Collections.enumeration(new java.util.ArrayList<>(CERTIFICATES.keySet()));
		}
	}

	@Override
	public boolean engineContainsAlias(String alias)
	{
		synchronized (CERTIFICATES)
		{
			return CERTIFICATES.containsKey(alias);
		}
	}

	@Override
	public int engineSize()
	{
		synchronized (CERTIFICATES)
		{
			return CERTIFICATES.size();
		}
	}

	@Override
	public boolean engineIsKeyEntry(String alias)
	{
		return false;
	}

	@Override
	public boolean engineIsCertificateEntry(String alias)
	{
		return engineContainsAlias(alias);
	}

	@Override
	public String engineGetCertificateAlias(Certificate cert)
	{
		synchronized (CERTIFICATES)
		{
			for (Map.Entry<String, Certificate> entry : CERTIFICATES.entrySet())
			{
				if (entry.getValue().equals(cert))
				{
					return entry.getKey();
				}
			}
		}
		return null;
	}

	@Override
	public void engineStore(OutputStream stream, char[] password)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void engineLoad(InputStream stream, char[] password)
	{
		if (stream != null)
		{
			throw new IllegalArgumentException("Only load(null, null) is supported");
		}
	}
}
