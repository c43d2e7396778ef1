// Stand-in for strongSwan's Android frontend (org.strongswan.android): VpnStateService, the bound service holding the VPN state; listeners are told on the main thread, only on change.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VpnStateService extends Service
{
	private final List<VpnStateListener> mListeners = new ArrayList<>();
	private final IBinder mBinder = new LocalBinder();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mConnectionID = 0;
	private VpnProfile mProfile;
	private State mState = State.DISABLED;
	private ErrorState mError = ErrorState.NO_ERROR;

	public enum State
	{
		DISABLED,
		CONNECTING,
		CONNECTED,
		DISCONNECTING,
	}

	public enum ErrorState
	{
		NO_ERROR,
		AUTH_FAILED,
		PEER_AUTH_FAILED,
		LOOKUP_FAILED,
		UNREACHABLE,
		GENERIC_ERROR,
		PASSWORD_MISSING,
		CERTIFICATE_UNAVAILABLE,
	}

	public interface VpnStateListener
	{
		void stateChanged();
	}

	public class LocalBinder extends Binder
	{
		public VpnStateService getService()
		{
			return VpnStateService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	public void registerListener(VpnStateListener listener)
	{
		if (!mListeners.contains(listener))
		{
			mListeners.add(listener);
		}
	}

	public void unregisterListener(VpnStateListener listener)
	{
		mListeners.remove(listener);
	}

	public State getState()
	{
		return mState;
	}

	public ErrorState getErrorState()
	{
		return mError;
	}

	public long getConnectionID()
	{
		return mConnectionID;
	}

	public VpnProfile getProfile()
	{
		return mProfile;
	}

	/**
	 * The library's string for the error, looked up by its name among the app's strings (0 if the
	 * app has none of that name).
	 */
	public int getErrorText()
	{
		String name;
		switch (mError)
		{
			case AUTH_FAILED:
				name = "error_auth_failed";
				break;
			case PEER_AUTH_FAILED:
				name = "error_peer_auth_failed";
				break;
			case LOOKUP_FAILED:
				name = "error_lookup_failed";
				break;
			case UNREACHABLE:
				name = "error_unreachable";
				break;
			case PASSWORD_MISSING:
				name = "error_password_missing";
				break;
			case CERTIFICATE_UNAVAILABLE:
				name = "error_certificate_unavailable";
				break;
			default:
				name = "error_generic";
				break;
		}
		return getResources().getIdentifier(name, "string", getPackageName());
	}

	/**
	 * Starts CharonVpnService with the profile given in the bundle (_uuid, username, password);
	 * without a bundle the current profile is connected again.
	 */
	public void connect(Bundle profileInfo, boolean fromScratch)
	{
		// fromScratch is never read in this stub, while strongSwan's VpnStateService uses it to
		// reset its reconnect retry state.
		Context context = getApplicationContext();
		Intent intent = new Intent(context, CharonVpnService.class);
		if (profileInfo == null)
		{
			if (mProfile == null)
			{
				return;
			}
			profileInfo = new Bundle();
			profileInfo.putString(VpnProfileDataSource.KEY_UUID, mProfile.getUUID().toString());
			profileInfo.putString(VpnProfileDataSource.KEY_PASSWORD, mProfile.getPassword());
		}
		intent.putExtras(profileInfo);
		ContextCompat.startForegroundService(context, intent);
	}

	/**
	 * Clears the error and asks CharonVpnService to close the connection; it reports
	 * DISCONNECTING and then DISABLED.
	 */
	public void disconnect()
	{
		setError(ErrorState.NO_ERROR);
		Context context = getApplicationContext();
		Intent intent = new Intent(context, CharonVpnService.class);
		intent.setAction(CharonVpnService.DISCONNECT_ACTION);
		context.startService(intent);
	}

	/* the following are called by CharonVpnService */

	public void startConnection(final VpnProfile profile)
	{
		notifyListeners(new Callable<Boolean>() {
			@Override
			public Boolean call()
			{
				mConnectionID++;
				mProfile = profile;
				mState = State.CONNECTING;
				mError = ErrorState.NO_ERROR;
				return true;
			}
		});
	}

	public void setState(final State state)
	{
		notifyListeners(new Callable<Boolean>() {
			@Override
			public Boolean call()
			{
				if (mState != state)
				{
					mState = state;
					return true;
				}
				return false;
			}
		});
	}

	public void setError(final ErrorState error)
	{
		notifyListeners(new Callable<Boolean>() {
			@Override
			public Boolean call()
			{
				if (mError != error)
				{
					mError = error;
					return true;
				}
				return false;
			}
		});
	}

	private void notifyListeners(final Callable<Boolean> change)
	{
		mHandler.post(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					if (change.call())
					{
						for (VpnStateListener listener : new ArrayList<>(mListeners))
						{
							listener.stateChanged();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
