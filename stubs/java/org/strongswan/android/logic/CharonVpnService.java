// Stand-in for strongSwan's Android frontend (org.strongswan.android): CharonVpnService, connects to the gateway with a one-line AUTH exchange over TCP instead of IKE (no tun device).
package org.strongswan.android.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.logic.VpnStateService.ErrorState;
import org.strongswan.android.logic.VpnStateService.State;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CharonVpnService extends VpnService implements VpnStateService.VpnStateListener
{
	public static final String DISCONNECT_ACTION = "org.strongswan.android.CharonVpnService.DISCONNECT";
	private static final String NOTIFICATION_CHANNEL = "org.strongswan.android.CharonVpnService.VPN_STATE_NOTIFICATION";
	private static final int VPN_STATE_NOTIFICATION_ID = 1;
	private static final String KEY_FROM_NOTIFICATION = "from_notification";
	private static final String MAIN_ACTIVITY = "com.easy.vpn.ui.activity.MainActivity";
	private static final String ACTION_NOTIFICATION_DISCONNECT = "notification_action_disconnect";
	/**
	 * The gateway is reached on this port over TCP, defaulting to 500 unless the
	 * strongswan.gateway.port system property sets another; strongSwan's IKE uses UDP on 500 and
	 * 4500 instead.
	 */
	private static final int GATEWAY_PORT = Integer.getInteger("strongswan.gateway.port", 500);
	private static final int TIMEOUT_MS = 5000;

	private static Intent sActivityIntent;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Runnable> mPending = new ArrayList<>();
	private VpnStateService mService;
	private VpnProfile mProfile;
	private int mGeneration;
	private boolean mForeground;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			if (!(service instanceof VpnStateService.LocalBinder))
			{
				return;
			}
			mService = ((VpnStateService.LocalBinder) service).getService();
			mService.registerListener(CharonVpnService.this);
			for (Runnable runnable : new ArrayList<>(mPending))
			{
				runnable.run();
			}
			mPending.clear();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			mService = null;
		}
	};

	/**
	 * The activity the notification opens (set by the app, e.g. its launcher activity).
	 */
	public static void setActivityIntent(Intent intent)
	{
		sActivityIntent = intent;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, "VPN connection state",
																  NotificationManager.IMPORTANCE_LOW);
			getSystemService(NotificationManager.class).createNotificationChannel(channel);
		}
		bindService(new Intent(this, VpnStateService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent == null)
		{
			return START_NOT_STICKY;
		}
		if (DISCONNECT_ACTION.equals(intent.getAction()))
		{
			final boolean fromNotification = intent.getBooleanExtra(KEY_FROM_NOTIFICATION, false);
			withService(new Runnable() {
				@Override
				public void run()
				{
					stopCurrentConnection();
				}
			});
			if (fromNotification)
			{
				Intent activity = new Intent(ACTION_NOTIFICATION_DISCONNECT);
				activity.setClassName(getPackageName(), MAIN_ACTIVITY);
				activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(activity);
			}
			return START_NOT_STICKY;
		}

		Bundle bundle = intent.getExtras();
		final VpnProfile profile = bundle != null ? loadProfile(bundle) : null;
		if (profile != null)
		{
			mProfile = profile;
		}
		startForeground(VPN_STATE_NOTIFICATION_ID, buildNotification(true));
		mForeground = true;
		if (profile == null)
		{
			withService(new Runnable() {
				@Override
				public void run()
				{
					stopCurrentConnection();
				}
			});
			return START_NOT_STICKY;
		}
		withService(new Runnable() {
			@Override
			public void run()
			{
				startConnection(profile);
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public void onRevoke()
	{
		withService(new Runnable() {
			@Override
			public void run()
			{
				stopCurrentConnection();
			}
		});
	}

	@Override
	public void onDestroy()
	{
		mGeneration++;
		if (mService != null)
		{
			mService.unregisterListener(this);
			unbindService(mServiceConnection);
			mService = null;
		}
		super.onDestroy();
	}

	@Override
	public void stateChanged()
	{
		if (mForeground)
		{
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(VPN_STATE_NOTIFICATION_ID, buildNotification(false));
		}
	}

	private void withService(Runnable runnable)
	{
		if (mService != null)
		{
			runnable.run();
		}
		else
		{
			mPending.add(runnable);
		}
	}

	private VpnProfile loadProfile(Bundle bundle)
	{
		String uuid = bundle.getString(VpnProfileDataSource.KEY_UUID);
		if (uuid == null)
		{
			return null;
		}
		VpnProfileDataSource dataSource = new VpnProfileDataSource(this);
		dataSource.open();
		VpnProfile profile = dataSource.getVpnProfile(UUID.fromString(uuid));
		dataSource.close();
		if (profile != null)
		{
			if (bundle.containsKey(VpnProfileDataSource.KEY_USERNAME))
			{
				profile.setUsername(bundle.getString(VpnProfileDataSource.KEY_USERNAME));
			}
			if (bundle.containsKey(VpnProfileDataSource.KEY_PASSWORD))
			{
				profile.setPassword(bundle.getString(VpnProfileDataSource.KEY_PASSWORD));
			}
		}
		return profile;
	}

	private void startConnection(final VpnProfile profile)
	{
		final int generation = ++mGeneration;
		mService.startConnection(profile);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				final ErrorState result = authenticate(profile.getGateway(), profile.getUsername(), profile.getPassword());
				mHandler.post(new Runnable() {
					@Override
					public void run()
					{
						if (generation != mGeneration || mService == null)
						{
							return;
						}
						if (result == ErrorState.NO_ERROR)
						{
							// CONNECTED follows from the one-line reply alone:
							// VpnService.Builder.establish() is never called in this stub, so no
							// VPN interface comes up and device traffic is not routed through it,
							// unlike strongSwan, which reports CONNECTED only once IKE completes
							// and its tun device is set up.
							mService.setState(State.CONNECTED);
						}
						else
						{
							mService.setError(result);
						}
					}
				});
			}
		}, "charon");
		thread.setDaemon(true);
		thread.start();
	}

	private void stopCurrentConnection()
	{
		mGeneration++;
		mService.setError(ErrorState.NO_ERROR);
		mService.setState(State.DISCONNECTING);
		if (mForeground)
		{
			ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
			mForeground = false;
		}
		mService.setState(State.DISABLED);
	}

	/**
	 * Sends "AUTH user password" to the gateway's port 500 and reads one line: OK connects,
	 * DENIED is an authentication failure.
	 */
	private static ErrorState authenticate(String gateway, String username, String password)
	{
		try (Socket socket = new Socket())
		{
			InetAddress address = InetAddress.getByName(gateway);
			socket.connect(new InetSocketAddress(address, GATEWAY_PORT), TIMEOUT_MS);
			socket.setSoTimeout(TIMEOUT_MS);
			OutputStream out = socket.getOutputStream();
			String request = "AUTH " + (username != null ? username : "") + " " + (password != null ? password : "") + "\n";
			out.write(request.getBytes(StandardCharsets.UTF_8));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String answer = in.readLine();
			if (answer == null)
			{
				return ErrorState.UNREACHABLE;
			}
			answer = answer.trim();
			if (answer.equals("OK"))
			{
				return ErrorState.NO_ERROR;
			}
			if (answer.equals("DENIED"))
			{
				return ErrorState.AUTH_FAILED;
			}
			return ErrorState.GENERIC_ERROR;
		}
		catch (UnknownHostException e)
		{
			return ErrorState.LOOKUP_FAILED;
		}
		catch (IOException | IllegalArgumentException | SecurityException e)
		{
			return ErrorState.UNREACHABLE;
		}
	}

	private Notification buildNotification(boolean starting)
	{
		String text;
		State state = mService != null && !starting ? mService.getState() : State.CONNECTING;
		ErrorState error = mService != null && !starting ? mService.getErrorState() : ErrorState.NO_ERROR;
		if (error != ErrorState.NO_ERROR)
		{
			text = "Error: " + error.name();
		}
		else if (state == State.CONNECTED)
		{
			text = "Connected";
		}
		else if (state == State.DISCONNECTING)
		{
			text = "Disconnecting";
		}
		else if (state == State.DISABLED)
		{
			text = "Not connected";
		}
		else
		{
			text = "Connecting";
		}
		int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_lock_lock;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
				.setSmallIcon(icon)
				.setContentTitle(mProfile != null && mProfile.getName() != null ? mProfile.getName() : "VPN")
				.setContentText(text)
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.setCategory(NotificationCompat.CATEGORY_SERVICE)
				.setPriority(NotificationCompat.PRIORITY_LOW);
		if (sActivityIntent != null)
		{
			builder.setContentIntent(PendingIntent.getActivity(this, 0, sActivityIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		Intent disconnect = new Intent(this, CharonVpnService.class);
		disconnect.setAction(DISCONNECT_ACTION);
		disconnect.putExtra(KEY_FROM_NOTIFICATION, true);
		builder.addAction(0, "Disconnect", PendingIntent.getService(this, 1, disconnect,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return builder.build();
	}
}
