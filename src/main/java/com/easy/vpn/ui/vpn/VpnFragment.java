/*
 * Drives the VPN home screen by binding to the strongSwan VpnStateService and mirroring its state
 * in a progress ring, status text, server flag and apps summary. A tap on the ring either
 * disconnects or asks for VPN consent and then connects. A connection uses the selected server if
 * there is one; otherwise a country code, resolved locally or through one of two IP lookups,
 * narrows the server list, and pings run on io threads to pick the best server. Connecting
 * installs the server's CA certificate, then inserts or updates the single stored profile and
 * hands it to the service. State changes come back through stateChanged into refreshState, which
 * fails over to the next server on a connect error and opens a result screen after a connect or
 * disconnect, sometimes after an interstitial ad.
 */
package com.easy.vpn.ui.vpn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.ads.AdManager;

import callback.AdCallback;
import callback.AdCloseListener;

import analytics.Analytics;

import callback.IpCallback;
import callback.ServerCallback;

import com.easy.vpn.ui.help.vpn.VpnDisableAdviceActivity;
import com.easy.vpn.ui.help.vpn.VpnProxyInfoActivity;
import com.easy.vpn.vpn.VpnAppManager;
import com.easy.vpn.vpn.data.Server;
import com.easy.vpn.vpn.data.ServerBean;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.free.ads.bean.AdObject;
import com.free.ads.fragment.BigCtaNativeAdView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import feedback.AppUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import json.JsonUtil;

import logging.Logger;

import common.NetworkUtils;

import data.PrefsStore;

import toast.ToastUtil;

import util.FlagUtil;
import util.PingUtil;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import com.easy.vpn.R;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.VpnStateService;

public class VpnFragment extends Fragment implements VpnStateService.VpnStateListener
{
	/**
	 * Set when the binding connects and cleared when it drops; clicks and refreshes can arrive
	 * before binding, so most methods check it for null.
	 */
	private VpnStateService vpnService;
	private PrefsStore prefs;
	private ViewGroup serversButton;
	private ViewGroup appsButton;
	private CircularProgressBar progressBar;
	private TextView statusText;
	private ImageView flagImage;
	private TextView countryNameText;
	private TextView aliasText;
	private ImageView flagPlaceholder;
	private TextView appsSummaryText;
	private ShimmerFrameLayout shimmerLayout;
	private BigCtaNativeAdView adView;

	/**
	 * Baseline handling: the apps summary shows the plain label when the stored profile uses this
	 * value, and openAppsProxy sends it when no profile exists yet.
	 */
	private final org.strongswan.android.data.VpnProfile.SelectedAppsHandling selectedAppsHandling = org.strongswan.android.data.VpnProfile.SelectedAppsHandling.SELECTED_APPS_DISABLE;
	/**
	 * Local mirror of the displayed state, written only by the show*State methods;
	 * isConnectingOrConnected reads it to decide what a tap on the ring does.
	 */
	private enum ConnectionState
	{
			DISABLED,
			CONNECTING,
			CONNECTED,
			DISCONNECTING,
	}
	private ConnectionState connectionState = ConnectionState.DISABLED;
	// set when the user picked another server, so the following disconnect shows no result screen
	private boolean serverChanged = false;

	private VpnProfileDataSource profileDataSource;
	private CompositeDisposable disposables;

	/**
	 * True from the end of onResume until onPause; showConnectionResult opens nothing while it is
	 * false.
	 */
	private boolean resumed;
	/**
	 * Stops the system consent dialog from being launched twice; it is set just before launch and
	 * cleared on the result or on a launch failure.
	 */
	private boolean vpnPermissionPending;

	private final ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override public void onServiceConnected(ComponentName name, IBinder service)
		{
			// The cast holds only because the service is bound in-process and returns its
			// LocalBinder.
			VpnFragment.this.vpnService = ((org.strongswan.android.logic.VpnStateService.LocalBinder) service).getService();
			VpnFragment.this.vpnService.registerListener(VpnFragment.this);
			// Passing false syncs the UI with the service without a result screen or connect
			// analytics.
			refreshState(false);
		}

		@Override public void onServiceDisconnected(ComponentName name)
		{
            VpnFragment.this.vpnService = null;
		}
	};

	/**
	 * Registered as field initializers, so registration happens before the fragment is created, as
	 * the Activity Result API requires.
	 */
	private final ActivityResultLauncher<Intent> vpnPermissionLauncher =
		registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), VpnFragment.this::onVpnPermissionResult);

	private void onVpnPermissionResult(ActivityResult result)
	{
		// Only consent granted leads to a connect; the pending flag is cleared in every case.
		if (result.getResultCode() == Activity.RESULT_OK)
		{
			connectToSelectedServer();
		}
		vpnPermissionPending = false;
	}

	private final ActivityResultLauncher<Intent> serversLauncher =
		registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), VpnFragment.this::onServersResult);

	private void onServersResult(ActivityResult result)
	{
		if (result.getResultCode() == Activity.RESULT_OK)
		{
			Server newServer = VpnAppManager.getInstance().getSelectedServer();
			// Set before disconnecting so the DISABLED refresh that follows skips the failure
			// result screen; refreshState clears it again.
			serverChanged = true;
			disconnectVpn();
			// The new server is shown right away but not connected; the user must tap the ring
			// again.
			updateServerView(newServer);
		}
	}

	private final ActivityResultLauncher<Intent> appsLauncher =
		registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), VpnFragment.this::onAppsResult);

	private void onAppsResult(ActivityResult result)
	{
		// A cancelled or failed apps screen leaves everything unchanged.
		if (result.getResultCode() != Activity.RESULT_OK)
		{
			return;
		}
		if (result.getData() != null)
		{
			// A missing extra counts as no proxy change.
			boolean proxyChanged = result.getData().getBooleanExtra("proxy_changed", false);
			warnIfProxyChanged(proxyChanged);
		}
		// Re-reads the stored profile's app handling so the label matches it.
		updateAppsSummary();
	}

	private void onAppsClick(View v)
	{
		openAppsProxy();
	}

	private boolean onMenuItemClick(MenuItem item)
	{
		// Handled items return true; false lets the toolbar pass the click on.
		if (item.getItemId() == R.id.menu_feedback)
		{
			AppUtil.openFeedback(requireContext());
			return true;
		}
		if (item.getItemId() == R.id.menu_toolbar_proxy)
		{
			startActivity(new Intent(requireContext(), VpnProxyInfoActivity.class));
			return true;
		}
		if (item.getItemId() == R.id.menu_toolbar_vpn_how_to_disable)
		{
			startActivity(new Intent(requireContext(), VpnDisableAdviceActivity.class));
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// refreshState and the IP lookup methods read and write prefs, so it must be set before
		// they run.
		prefs=PrefsStore.getInstance(requireContext().getApplicationContext());
		View view = inflater.inflate(R.layout.fragment_vpn, container, false);
		((TextView) view.findViewById(R.id.vpn_shouyeuom)).setText(R.string.vpn_hhhhhhhhhh);
		return view;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The data source stays open from attach until onDestroy; openAppsProxy, updateAppsSummary
		// and connectToServer all read or write profiles through it.
		profileDataSource = new VpnProfileDataSource(context);
		profileDataSource.open();
		// Preloads the placement that showConnectionResult later checks with isAdReady.
		AdManager.getInstance().loadAd("vpn_conn");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Context appContext = requireContext().getApplicationContext();
		// Bound through the application context; onDestroy unbinds through that same context.
		appContext.bindService(new Intent(appContext, VpnStateService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		// Holds the ping subscriptions from pickFastestServer; cancelServerRequests clears it and
		// onDestroy disposes it.
		disposables = new CompositeDisposable();
	}

	@Override
	public void onDestroy()
	{
		// Bound in onCreate whether or not the service has connected since.
		getActivity().getApplicationContext().unbindService(serviceConnection);
		// Closed here to pair with the open in onAttach.
		profileDataSource.close();
		if (disposables != null && !disposables.isDisposed())
		{
			// After dispose, RxJava disposes at once any subscription that is added later.
			disposables.dispose();
		}
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// A state change that arrives while paused therefore opens no result screen.
		resumed = false;
	}

    public void requestVpnPermission()
    {
        if (vpnPermissionPending)
        {
            return;
        }
        Intent intent;
        try
        {
            // VpnService.prepare returns null when consent is already held; otherwise it returns
            // the intent for the system consent dialog.
            intent = VpnService.prepare(getActivity());
        }
        catch (IllegalStateException e)
        {
            ToastUtil.showToast(requireActivity(), R.string.vpn_not_supported_during_lockdown);
            return;
        }
        catch (NullPointerException e)
        {
            ToastUtil.showToast(requireActivity(), R.string.vpn_not_supported);
            return;
        }
        if (intent != null)
        {
            try
            {
                // Set before launch so a second tap during the dialog returns early; it is reset
                // on ActivityNotFoundException because no result will arrive.
                vpnPermissionPending = true;
                vpnPermissionLauncher.launch(intent);
            }
            catch (ActivityNotFoundException ex)
            {
                ToastUtil.showToast(requireActivity(), R.string.vpn_not_supported);
                vpnPermissionPending = false;
            }
        }
        else
        {
            // Consent is already held, so connect straight away.
            connectToSelectedServer();
        }
    }

	@Override
	public void onResume()
	{
		super.onResume();
		// Syncs the UI after returning; resumed is set only afterwards, so this refresh cannot
		// open a result screen.
		refreshState(false);
		loadAd();
		resumed = true;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if(vpnService != null)
		{
			// Re-registers the listener that onStop removed; the first registration happens in
			// onServiceConnected.
			vpnService.registerListener(this);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if(vpnService != null)
		{
			vpnService.unregisterListener(this);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		shimmerLayout = view.findViewById(R.id.shimmer_loading);
		progressBar = view.findViewById(R.id.vpn_shouyeinxet);
		statusText = view.findViewById(R.id.vpn_status_text);
		flagImage = view.findViewById(R.id.vpn_shouyekkk);
		countryNameText = view.findViewById(R.id.vpn_shouyeaman);
		aliasText = view.findViewById(R.id.vpn_shouyeinxetx);
		flagPlaceholder = view.findViewById(R.id.vpn_shouyess);
		appsSummaryText = view.findViewById(R.id.vpn_shouyenid);
		adView = view.findViewById(R.id.vpn_shouyeapl_);

		// Safe to call here because profileDataSource was opened in onAttach and appsSummaryText
		// has just been found.
		updateAppsSummary();

		progressBar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps are ignored until the service is bound.
				if (vpnService != null)
				{
					// Decides from the local mirror, not from the service state.
					if (isConnectingOrConnected())
					{
						// Cancels the manager's pending requests and this fragment's ping
						// subscriptions, so no late result starts a connection after the
						// disconnect.
						VpnAppManager.getInstance().cancelServerRequests();
						cancelServerRequests();
						disconnectVpn();
					}
					else
					{
                        requestVpnPermission();
                    }
				}
			}
		});

		serversButton = view.findViewById(R.id.vpn_fww);
		serversButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// no server change while a connection is being set up
				if (vpnService != null && vpnService.getState() == VpnStateService.State.CONNECTING)
				{
					ToastUtil.showMessage(requireActivity(), R.string.vpn_status_connecting);
				}
				else
				{
					Intent intent = new Intent(getContext(), ServersListActivity.class);
					serversLauncher.launch(intent);
				}
			}
		});

		appsButton = view.findViewById(R.id.vpn_myolama);
		appsButton.setOnClickListener(this::onAppsClick);

		Toolbar toolbar = view.findViewById(R.id.fragment_vpn_tor);
		toolbar.inflateMenu(R.menu.menu_vpn_fragment);
		toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

	}


	/**
	 * Refresh the state, so that the view only shows the relevant elements.
	 */
	public void refreshState(boolean isLaunchedByStateChanged)
	{
		// initial state
		if (vpnService == null)
		{
			// Before binding, the UI shows the selected server in the disabled state.
			refreshSelectedServer();
			showDisabledState();
			return;
		}

		long connectionId = vpnService.getConnectionID();
		VpnProfile vpnProfileForSelectedServer = vpnService.getProfile();
		VpnStateService.State currentState = vpnService.getState();
		VpnStateService.ErrorState currentErrorState = vpnService.getErrorState();
		FragmentActivity activity = getActivity();

		// A detached fragment has no activity, so the method returns before touching any views or
		// toasts.
		if (activity == null)
		{
			return;
		}

		// An empty name stands in when the service holds no profile.
		String profileName = vpnProfileForSelectedServer != null ? vpnProfileForSelectedServer.getName() : "";
		if (hasError(connectionId, profileName, currentErrorState))
		{
			// The servers for the current profile are the candidates for failover.
			List<Server> servers = VpnAppManager.getInstance().getServersForProfile(vpnProfileForSelectedServer);
			//there is no servers
			if (servers.isEmpty())
			{
				ToastUtil.showMessage(requireActivity(), R.string.text_free_vpn_no_server);
				disconnectVpn();
				return;
			}

			// Failover runs only for errors raised while connecting; other errors stop here once
			// the list is non-empty.
			if (currentState != VpnStateService.State.CONNECTING)
			{
				return;
			}
			Logger.log("newConnection, server failed: " + vpnProfileForSelectedServer.getGateway());
			String hostname = vpnProfileForSelectedServer.getGateway();

			//fetch the next best server for this Country
			Server nextServer = null;
			// Marks each server whose host equals the failed gateway (ignoring case) as FAILED and
			// keeps the first other server not already FAILED. Example: for A (failed host), B
			// (already FAILED) and C, A is marked and C is chosen.
			for (Server server : servers)
			{
				if (server.getHost().equalsIgnoreCase(hostname))
				{
					server.setConnectionState(Server.ConnectionState.FAILED);
				} else if (nextServer == null && server.getConnectionState() != Server.ConnectionState.FAILED)
				{
					nextServer = server;
				}
			}

			// No untried server is left: the toast depends on whether a fastest server exists,
			// then the tunnel is torn down and the failure is logged for the first server's
			// country.
			if (nextServer == null)
			{
				if (VpnAppManager.getInstance().getFastestServer() == null)
				{
					ToastUtil.showMessage(requireActivity(), R.string.vpn_connect_failed);
				} else
				{
					Logger.log("newConnection, finished trying to all servers with Country Name: " + vpnProfileForSelectedServer.getName());
					ToastUtil.showText(requireActivity(), getString(R.string.vpn_country_offline, vpnProfileForSelectedServer.getName()));
				}
				disconnectVpn();
				Server firstServer = servers.get(0);
				Analytics.logConnectFailed(firstServer.getCountryName());
			} else {
				Logger.log("newConnection, attempt to connect to server: " + nextServer.getHost());
				// attempt to connect to the next best server
				connectToServer(nextServer);
			}
			return;
		}

		switch (currentState)
		{
			case CONNECTING:
				// Clearing the stored info means a connect that ends in DISABLED without reaching
				// CONNECTED shows no failure screen.
				PrefsStore.getInstance(getContext()).setConnectedServerInfo("");
				showConnectingState();
				break;
			case CONNECTED:
				boolean shouldShowConnectionResult = false;
				Server selectedServer = VpnAppManager.getInstance().getSelectedServer();
				// With no selection in the manager, the last stored server is restored for display
				// only; shouldShowConnectionResult stays false, so no result screen or analytics
				// follow.
				if(selectedServer == null)
				{
					String lastConnectedServerInfo = PrefsStore.getInstance(getContext()).getConnectedServerInfo();
					if(!TextUtils.isEmpty(lastConnectedServerInfo))
					{
						Server lastServer = JsonUtil.fromJson(lastConnectedServerInfo, Server.class);
						VpnAppManager.getInstance().setSelectedServer(lastServer);
						updateServerView(lastServer);
					}
				}
				else
				{
					// Stored as JSON for the restore path above and for the DISABLED check below.
					String json = JsonUtil.toJson(selectedServer);
					PrefsStore.getInstance(getContext()).setConnectedServerInfo(json);
					updateServerView(selectedServer);
					shouldShowConnectionResult = true;
				}
				showConnectedState();

				// Result screen, connect time and analytics happen only on a state change, not on
				// refreshes from binding or onResume.
				if (shouldShowConnectionResult && isLaunchedByStateChanged)
				{
					// Connect time is stored as epoch milliseconds.
					prefs.setLastServerConnectedTime(new Date().getTime());
					showConnectionResult(true);
					String serverName = selectedServer.getAliasName();
                    String countryName = selectedServer.getCountry();
					Analytics.logConnected(serverName, countryName);
				}
				break;
			case DISABLED:
				// A failure result screen needs a real state change, no pending server switch, a
				// selected server and stored info, that is, a connection that had reached
				// CONNECTED.
				if(isLaunchedByStateChanged && !serverChanged)
				{
					Server currentSelectedServer = VpnAppManager.getInstance().getSelectedServer();
					String lastConnectedServerInfo = PrefsStore.getInstance(getContext()).getConnectedServerInfo();
					if(currentSelectedServer != null && !TextUtils.isEmpty(lastConnectedServerInfo))
					{
						showConnectionResult(false);
					}

				}
				else
				{
					// Consumes the server-switch flag; otherwise this assignment has no effect.
					serverChanged = false;
				}
				refreshSelectedServer();
				showDisabledState();
				break;
			case DISCONNECTING:
				showDisconnectingState();
				break;
		}
	}

	private boolean hasError(long connectionId, String serverName, VpnStateService.ErrorState currentErrorState)
	{
		// Only the error state decides the result; NO_ERROR means no error.
		if (currentErrorState == VpnStateService.ErrorState.NO_ERROR)
		{
			return false;
		}
		else
		{
			Logger.log("VpnState ERROR " + vpnService.getErrorText());
            return true;
        }
	}

	private void warnIfProxyChanged(boolean proxyChanged)
	{
		// Warns only when the flag is set and the tunnel is up or coming up, since the change
		// takes effect on the next connection.
		if (proxyChanged && vpnService != null && (vpnService.getState() == VpnStateService.State.CONNECTED
				|| vpnService.getState() == VpnStateService.State.CONNECTING))
		{
			ToastUtil.showMessage(requireContext(), R.string.text_restart_vpn_for_changes);
		}
	}

	private void openAppsProxy()
	{
		// Reads the single profile keyed by getProfileUuid; without it, the baseline handling and
		// an empty app set are sent.
		VpnProfile vpnProfile = profileDataSource.getVpnProfile(VpnAppManager.getProfileUuid());
		VpnProfile.SelectedAppsHandling selectedAppsHandling = this.selectedAppsHandling;
		SortedSet<String> selectedApps = new TreeSet<>();
		if (vpnProfile != null)
		{
			selectedAppsHandling = vpnProfile.getSelectedAppsHandling();
			selectedApps = vpnProfile.getSelectedAppsSet();
		}

		Intent intent = new Intent(getContext(), AppsProxyActivity.class);
		// The enum travels as a Serializable extra and the apps as an ArrayList of package
		// strings.
		intent.putExtra("selected_apps", selectedAppsHandling);
		intent.putExtra("selected_apps_list", new ArrayList<>(selectedApps));
		appsLauncher.launch(intent);
	}

	private void loadAd()
	{
		// Requested on every resume; once loaded, adView is initialised with the same placement
		// name.
		AdManager.getInstance().loadAdWithCallback("vpn_shouye2", new AdCallback()
		{
			@Override
			public void onAdLoaded(AdObject adObject)
			{
				adView.init(0, 0, "vpn_shouye2");
			}

			@Override
			public void onAdFailed(int errorCode)
			{

			}

			@Override
			public void onAdClosed()
			{

			}
		});
	}

	private void showConnectionResult(boolean isConnectedSuccess)
	{
		// No result screen unless resumed is set, which holds from the end of onResume until onPause, and getActivity()
		// yields an activity.
		if(!resumed)
		{
			return;
		}

		FragmentActivity activity = getActivity();

		if(activity == null)
		{
			return;
		}

		// getViewLifecycleOwner throws when the fragment has no view.
		boolean isResumed = getViewLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);

		boolean isAdCached = AdManager.getInstance().isAdReady("vpn_conn");

		// Either branch opens the result screen once: after the ad closes, or at once while the ad
		// reloads.
		if(isResumed && isAdCached)
		{
			AdManager.getInstance().showAd(activity, "vpn_conn", new AdCloseListener()
			{
				@Override
				public void onAdClosed()
				{
					ConnectionResultActivity.start(getContext(), isConnectedSuccess);
					AdManager.getInstance().loadAd("vpn_conn");
				}
			});
		}
		else
		{
			AdManager.getInstance().loadAd("vpn_conn");
			ConnectionResultActivity.start(getContext(), isConnectedSuccess);
		}
	}

	private void refreshSelectedServer()
	{
		Server server = VpnAppManager.getInstance().getSelectedServer();
		updateServerView(server);
	}

	private void updateServerView(Server server)
	{
		int visibility;
		// A null server means automatic choice: default icon and texts, with the placeholder
		// visible.
		if (server == null)
		{
			Logger.log("selected server is null");
			flagImage.setImageResource(R.drawable.vpn_shouye);
			countryNameText.setText(R.string.vpn_auto);
			aliasText.setText(R.string.best_location);
			visibility = View.VISIBLE;
		}
		else
		{
			Logger.log("selected server is " + server.getCountryName());
			Bitmap flag = FlagUtil.loadFlag(getContext(), server.getCountry());
			flagImage.setImageBitmap(flag);
			countryNameText.setText(server.getCountryName());
			aliasText.setText(server.getAliasName());
			// The placeholder is hidden so the real flag shows.
			visibility = View.INVISIBLE;
		}
		flagPlaceholder.setVisibility(visibility);
	}

	private void updateAppsSummary()
	{
		// Null only before onAttach, in which case the label is left as it is.
		if (profileDataSource != null)
		{
			VpnProfile vpnProfile = profileDataSource.getVpnProfile(VpnAppManager.getProfileUuid());
			// The plain label is shown when there is no profile or it keeps the baseline handling;
			// any other handling shows the bypass label.
			if (vpnProfile == null || vpnProfile.getSelectedAppsHandling() == selectedAppsHandling)
			{
				appsSummaryText.setText(R.string.vpn_apps);
			}
			else
			{
				appsSummaryText.setText(R.string.vpn_apps_bypass);
			}
		}
	}

	private void cancelServerRequests()
	{
		if(disposables != null && !disposables.isDisposed())
		{
			// clear rather than dispose, so the composite still accepts later ping subscriptions.
			disposables.clear();
		}
	}

	private void fetchServers()
	{
		// An empty or null code sends the lookup online.
		String countryCode = VpnAppManager.getInstance().resolveCountryCode(getContext());

		// Without a country code from resolveCountryCode, one is first looked up online.
		if (TextUtils.isEmpty(countryCode))
		{
			fetchServersIfOnline();
		}
		else
		{
			loadServerList(countryCode);
		}
	}

	private void fetchServersIfOnline()
	{
		if (!NetworkUtils.isConnected())
		{
			ToastUtil.showToast(requireActivity(), R.string.no_internet_connection);
			// Resets the ring, which connectToSelectedServer had put into the connecting state.
			showDisabledState();
		}
		else if (TextUtils.equals(prefs.getLastGetIpInfoUrl(), "https://ipinfo.io/json"))
		{
			fetchIpApiServers();
		}
		else
		{
			fetchIpInfoServers();
		}
	}

	private void pickFastestServer(List<Server> servers, String countryCode)
	{
		// Filled in onNext and read in onComplete, both on the main thread after observeOn.
		final List<Server> results = new ArrayList<>();

		// Iterates on io, keeps servers of the country and pings each in its own inner
		// subscription, so results arrive in completion order rather than list order.
		Observable.fromIterable(servers)
				.subscribeOn(Schedulers.io())
				.filter(server -> matchesCountry(countryCode, server))
				.flatMap(VpnFragment::pingServer)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Server>()
				{
					@Override
					public void onNext(Server value)
					{
						results.add(value);
					}

					@Override
					public void onSubscribe(Disposable bag)
					{
						// Tracked so cancelServerRequests or onDestroy can stop the pings.
						VpnFragment.this.disposables.add(bag);
					}

					@Override
					public void onError(Throwable e)
					{
						if (e.getMessage() != null)
						{
							// Errors are only logged; onComplete does not run, so nothing
							// connects.
							Logger.logError(e.getMessage());
						}
					}

					@Override
					public void onComplete()
					{
						Server server = null;
						if (!results.isEmpty())
						{
							// Only the first collected server's ping is checked; if it still
							// equals UNPINGED, the load-based pick replaces the ping-based one.
							server = VpnAppManager.getInstance().pickBestByPing(results);

							// the first server has no ping result, pick the best by load instead
							if (results.get(0).getPing() == Server.UNPINGED)
							{
								server = VpnAppManager.getInstance().pickBestByLoad(results);
							}
						}
						else
						{
							// No server matched the country, so the first server of the full list
							// is used.
							server = servers.isEmpty() ? null : servers.get(0);
						}
						if (server != null)
						{
							connectToServer(server);
						}
						else
						{
							ToastUtil.showToast(requireActivity(), R.string.vpn_no_server);
							showDisabledState();
						}
					}
				});
	}

	private static boolean matchesCountry(String countryCode, Server server)
	{
		// Callers pass a non-empty code; a server with a null country does not match.
		return countryCode.equalsIgnoreCase(server.getCountry());
	}

	private static ObservableSource<Server> pingServer(Server server)
	{
		// Each server's own io subscription lets flatMap run the pings concurrently.
		return Observable.just(server)
				.subscribeOn(Schedulers.io())
				.map(VpnFragment::fillPing);
	}

	private static Server fillPing(Server server)
	{
		// Only servers still at UNPINGED are pinged; the result is written into the same Server
		// object.
		if (server.getPing() == Server.UNPINGED)
		{
			server.setPing(PingUtil.ping(server.getHost(), Server.UNPINGED));
		}
		return server;
	}

	private void showConnectingState()
	{
		Logger.log("VpnState CONNECTING");
		// The shimmer runs only in the disabled state; connecting and connected stop and hide it.
		shimmerLayout.stopShimmer();
		shimmerLayout.hideShimmer();

		connectionState = ConnectionState.CONNECTING;
		statusText.setText(R.string.text_connecting);
		progressBar.setIndeterminateMode(true);
	}

	private void showDisconnectingState()
	{
		Logger.log("VpnState DISCONNECTING");
		connectionState = ConnectionState.DISCONNECTING;
		// Status text, colour and shimmer stay as they were.
		progressBar.setIndeterminateMode(true);
	}

	private void showConnectedState()
	{
		Logger.log("VpnState CONNECTED");
		shimmerLayout.stopShimmer();
		shimmerLayout.hideShimmer();

		connectionState = ConnectionState.CONNECTED;
		// 100 fills the ring.
		progressBar.setProgress(100);
		progressBar.setIndeterminateMode(false);
		statusText.setText(R.string.state_connected);
		statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.gradient_end));
	}

	private void showDisabledState()
	{
		Logger.log("VpnState DISABLED");
		shimmerLayout.showShimmer(true);
		shimmerLayout.startShimmer();
		connectionState = ConnectionState.DISABLED;
		progressBar.setProgress(0);
		progressBar.setIndeterminateMode(false);
		statusText.setText(R.string.state_disabled);
		statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.gradient_light));
	}

	private void onConnectFailed()
	{
		// Used by connectToServer when the certificate cannot be parsed or installed.
		ToastUtil.showToast(requireActivity(), R.string.vpn_connect_failed);
		showDisabledState();
	}

	private void connectToServer(Server server)
	{
		if (server == null)
		{
			return;
		}

		// The selection is stored before the certificate checks, so a failed attempt still changes
		// the selected server.
		VpnAppManager.getInstance().setSelectedServer(server);
		X509Certificate caCert = VpnAppManager.getInstance().parseCertificate(server.getCa());
		// A null result from parseCertificate aborts the connect.
		if (caCert == null)
		{
			onConnectFailed();
			return;
		}

		if (!VpnAppManager.getInstance().installCertificate(caCert))
		{
			onConnectFailed();
			return;
		}

		// One profile per app: inserted the first time, then updated in place with each server's
		// settings.
		VpnProfile profile = profileDataSource.getVpnProfile(VpnAppManager.getProfileUuid());
		if (profile == null)
		{
			profile = VpnAppManager.getInstance().createProfile(server);
			profileDataSource.insertProfile(profile);
		}
		else
		{
			VpnAppManager.getInstance().fillProfile(profile, server);
			profileDataSource.updateVpnProfile(profile);
		}

		// startVpnConnection does nothing while the service is already active.
		startVpnConnection(profile);
	}

	private void disconnectVpn()
	{
		if (vpnService == null)
		{
			return;
		}
		// The service is asked to disconnect only while connected or connecting, but the disabled
		// state is shown in every bound case.
		if (vpnService.getState() == VpnStateService.State.CONNECTED || vpnService.getState() == VpnStateService.State.CONNECTING)
		{
			vpnService.disconnect();
		}
		showDisabledState();
	}

	private void fetchIpApiServers()
	{
		// Recorded before the request, so the next lookup in fetchServersIfOnline uses the other
		// service.
		prefs.setLastGetIpInfoUrl("http://ip-api.com/json/");
		VpnAppManager.getInstance().fetchIpApiInfo(getContext(), new IpCallback()
		{
			@Override
			public void onFailure()
			{
				// A failed lookup still connects, through the no-country path in loadServerList.
				loadServerList(null);
			}

			@Override
			public void onCountryResolved(String country)
			{
				loadServerList(country);
			}
		});
	}

	private void fetchIpInfoServers()
	{
		prefs.setLastGetIpInfoUrl("https://ipinfo.io/json");
		VpnAppManager.getInstance().fetchIpInfo(getContext(), new IpCallback()
		{
			@Override
			public void onFailure()
			{
				loadServerList(null);
			}

			@Override
			public void onCountryResolved(String country)
			{
				loadServerList(country);
			}
		});
	}

	private void loadServerList(String countryCode)
	{
		VpnAppManager.getInstance().loadServers(getContext(), new ServerCallback()
		{
			@Override
			public void onFailure()
			{
				ToastUtil.showToast(requireActivity(), R.string.vpn_no_server_list);
				showDisabledState();
			}

			@Override
			public void onServerBeanLoaded(ServerBean serverBean)
			{
				// With a code, the best server of that country is picked; without one, the first
				// server of the list is used.
				if (countryCode != null && !countryCode.isEmpty())
				{
					pickFastestServer(serverBean.getServers(), countryCode);
				}
				else
				{
					Server firstServer = serverBean.getServers().isEmpty() ? null : serverBean.getServers().get(0);
					if (firstServer != null)
					{
						connectToServer(firstServer);
					}
					else
					{
						// An empty list is handled like a failed load.
						onFailure();
					}
				}
			}
		});
	}

	private boolean isConnectingOrConnected()
	{
		return connectionState == ConnectionState.CONNECTING
				|| connectionState == ConnectionState.CONNECTED;
	}

	private void connectToSelectedServer()
	{
		// The ring shows connecting before any lookup or network work starts.
		showConnectingState();

		Server previousSelection = VpnAppManager.getInstance().getSelectedServer();
		// Without a selection, servers are fetched and chosen; otherwise the same server is
		// connected again.
		if (previousSelection == null)
		{
			fetchServers();
		}
		else
		{
			connectToServer(previousSelection);
		}
	}

	private void startVpnConnection(VpnProfile vpnProfile)
	{
		// A failover retry still passes this check because isVpnActive is false while the service
		// reports an error.
		if (isVpnActive())
		{
			return;
		}

		Bundle bundle = new Bundle();
		// Profile data goes into the Bundle keys that vpnService.connect receives.
		bundle.putString("_uuid", vpnProfile.getUUID().toString());
		bundle.putString("username", vpnProfile.getUsername());
		bundle.putString("password", vpnProfile.getPassword());
		// The password requirement comes from the profile's VpnType features.
		bundle.putBoolean("REQUIRES_PASSWORD",
				vpnProfile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS));
		bundle.putString("PROFILE_NAME", vpnProfile.getName());

		// If the service is not bound, no connection is started.
		if (vpnService != null)
		{
			vpnService.connect(bundle, true);
		}
	}

	private boolean isVpnActive()
	{
		if (vpnService == null)
		{
			// An unbound service counts as inactive.
			return false;
		}
		// An error state counts as inactive even while CONNECTING, which lets failover connect
		// again.
		if (vpnService.getErrorState() != VpnStateService.ErrorState.NO_ERROR)
		{
			return false;
		}
		return vpnService.getState() == VpnStateService.State.CONNECTED
				|| vpnService.getState() == VpnStateService.State.CONNECTING;
	}

    @Override
    public void stateChanged()
    {
        // Runs on each service state change; true allows the result screen, the stored connect
        // time and connect analytics.
        refreshState(true);
    }
}
