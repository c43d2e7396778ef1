/*
 * Shows VPN servers grouped by country in an expandable list and returns the server the user taps
 * as the activity result. Loading runs from startLoading through an optional IP lookup to one of
 * two server requests, then to showServers, which rebuilds the adapter's items and pings every
 * server, refreshing each country row as its pings finish. A bound VpnStateService supplies
 * connection state. A refresh while connected or connecting first disconnects, and the reload
 * starts from stateChanged once the state reaches DISABLED. The busy flag is shared by the refresh
 * handler, the cached loader and stateChanged, and makes repeated refresh taps do nothing while
 * one is pending.
 */
package com.easy.vpn.ui.vpn;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easy.vpn.R;
import com.easy.vpn.ui.adapter.CountryServerAdapter;
import com.easy.vpn.vpn.VpnAppManager;
import com.easy.vpn.vpn.data.Server;
import com.easy.vpn.vpn.data.ServerBean;

import app.activity.ToolbarActivity;

import callback.IpCallback;
import callback.ServerCallback;

import data.ExpandableServerItem;
import data.PrefsStore;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logging.Logger;

import common.NetworkUtils;

import org.strongswan.android.logic.VpnStateService;

import toast.ToastUtil;

public class ServersListActivity extends ToolbarActivity implements VpnStateService.VpnStateListener {

    /**
     * Country whose servers are being pinged. It is static, so every instance of the activity
     * shares it. It is empty between ping runs, and onNext compares against it to detect when
     * pinging moves on to another country.
     */
    private static String pingingCountry = "";
    private ImageView pulseImage;
    private Animation pulseAnimation;
    private ProgressBar progressBar;
    private RecyclerView serversRecycler;
    private CompositeDisposable disposables;

    private VpnAppManager vpnManager;

    private PrefsStore settings;

    private CountryServerAdapter adapter;

    /**
     * Backing list handed to the adapter in onCreate. showServers refills it in place, so the
     * adapter sees changes through the same reference.
     */
    ArrayList<MultiItemEntity> items = new ArrayList<>();

    private VpnStateService vpnService;

    /**
     * True while a user-triggered refresh is pending or loading. The refresh menu item sets it. It
     * is cleared when the cached load finishes or fails, when there is no network, and on destroy.
     */
    boolean busy = false;

    /**
     * Handles changes to the service connection
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        // Keeps the service reference and registers for state callbacks as soon as the binding
        // completes, since onStart may run before the service is connected.
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            vpnService = ((VpnStateService.LocalBinder) service).getService();
            if (vpnService != null) {
                vpnService.registerListener(ServersListActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Dropping the reference makes every vpnService check elsewhere skip the service until
            // it reconnects.
            vpnService = null;
        }

    };


    /**
     * Pushes the currently selected server to the adapter, redraws every row, then hides the
     * progress bar. It is used after items are rebuilt and again when pinging completes.
     */
    private void refreshServerList() {
        if (adapter != null) {
            adapter.setSelectedServer(vpnManager.getSelectedServer());
            adapter.notifyDataSetChanged();
        }
        progressBar.setVisibility(View.GONE);
    }

    private void loadByLocationService(final boolean isPaidServer) {
        // Alternates between the two lookup services. Each loader stores its own endpoint before
        // requesting, so if IP Info was used last, IP API is tried now. Otherwise, including the
        // first run with nothing stored, IP Info is used.
        if (TextUtils.equals(settings.getLastGetIpInfoUrl(), "https://ipinfo.io/json")) {
            loadViaIpApi(isPaidServer);
        } else {
            loadViaIpInfo(isPaidServer);
        }
    }

    private void startPulse(){
        pulseImage.startAnimation(pulseAnimation);
    }

    /**
     * Leaves the pulse running for three more seconds after loading ends, then dims it through
     * hidePulse on the main thread.
     */
    private void scheduleHidePulse() {
        new Handler(Looper.getMainLooper()).postDelayed(ServersListActivity.this::hidePulse, 3000);
    }


    private void startLoading(final boolean isPaidServers) {
        // Without a connection nothing is requested. busy is cleared here so a later refresh tap
        // is not ignored.
        if (!NetworkUtils.isConnected()) {
            ToastUtil.show(ServersListActivity.this, R.string.no_internet_connection);
            busy = false;
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        startPulse();

        // The IP lookup runs only when no IP info has been stored yet. Both of its outcomes
        // continue to loadServers, so a failed lookup still loads the list.
        if (TextUtils.isEmpty(VpnAppManager.getInstance().getStoredIpInfo(ServersListActivity.this))) {
            // nothing stored yet, so look up the IP info first
            loadByLocationService(isPaidServers);
        } else {
            loadServers(isPaidServers);
        }
    }

    /**
     * Groups the servers by country and shows them
     *
     * @param servers the servers to show
     */
    private void showServers(List<Server> servers, boolean isPaidServers) {

        // Rebuilds the shared list in place, with a fastest-server section first and then one
        // group per country.
        items.clear();

        ExpandableServerItem fastestSectionItem = new ExpandableServerItem(VpnAppManager.defaultMode);
        items.add(fastestSectionItem);

        List<ExpandableServerItem> groups = new ArrayList<>();
        for (Server server : servers) {

            // Only consecutive servers of the same country share a group. For example, countries
            // [DE, DE, FR, DE] give groups DE(2), FR(1), DE(1), so the input is expected to arrive
            // ordered by country.
            if (groups.size() == 0) {
                ExpandableServerItem item = new ExpandableServerItem(server.getCountryName());
                item.addSubItem(server);
                groups.add(item);
            } else {
                ExpandableServerItem item = groups.get(groups.size() - 1);
                if (item.getName().equals(server.getCountryName())) {
                    item.addSubItem(server);
                } else {
                    item = new ExpandableServerItem(server.getCountryName());
                    item.addSubItem(server);
                    groups.add(item);
                }
            }
        }

        // sort groups by country name
        Collections.sort(groups, new Comparator<ExpandableServerItem>() {
            @Override
            public int compare(final ExpandableServerItem o1, final ExpandableServerItem o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        // The sort covers only the country groups, so the fastest section added earlier stays at
        // index 0. Collections.sort is stable, so groups with equal names keep their input order.
        items.addAll(groups);

        refreshServerList();
        // Pinging starts only after the rows are shown, because it snapshots items and notifies
        // rows by their index.
        pingAllServers(servers, isPaidServers);
    }

    /**
     * true takes the cached-request path, which also clears busy. false loads directly and leaves
     * busy untouched. onCreate passes false; refreshes pass true.
     */
    private void loadServers(final boolean isFromSettings) {
        if (isFromSettings) {
            loadServersCached();
        } else {
            loadServersDirect();
        }
    }

    /**
     * Starts request to IP API service
     */
    private void loadViaIpApi(final boolean isPaidServers) {
        // Recorded before the request so the next location lookup picks the other service.
        settings.setLastGetIpInfoUrl("http://ip-api.com/json/");
        // start the ip request
        VpnAppManager.getInstance().fetchIpApiInfo(ServersListActivity.this, new IpCallback() {
            @Override
            public void onFailure() {
                loadServers(isPaidServers);
            }

            @Override
            public void onCountryResolved(final String location) {
                loadServers(isPaidServers);
            }
        });
    }

    /**
     * Starts request to IP Info service
     */
    private void loadViaIpInfo(final boolean isPaidServers) {

        settings.setLastGetIpInfoUrl("https://ipinfo.io/json");
        // start the ip request
        VpnAppManager.getInstance().fetchIpInfo(ServersListActivity.this, new IpCallback() {
            @Override
            public void onFailure() {
                loadServers(isPaidServers);
            }

            @Override
            public void onCountryResolved(final String location) {
                loadServers(isPaidServers);
            }
        });


    }

    /**
     * Loads the available VPN servers
     */
    private void loadServersDirect() {
        // Used for the initial load. The resulting list is pinged with the paid flag false.
        vpnManager.loadServers(ServersListActivity.this, new ServerCallback() {
            @Override
            public void onFailure() {
                ToastUtil.show(ServersListActivity.this, R.string.error_loading_servers);
                // hide the progress bar
                progressBar.setVisibility(View.GONE);
                scheduleHidePulse();
            }

            @Override
            public void onServerBeanLoaded(final ServerBean bean) {
                showServers(bean.getServersByCountryName(), false);
                scheduleHidePulse();
            }
        });
    }

    /**
     * Loads the available VPN servers after a refresh
     */
    private void loadServersCached() {
        // Used by refreshes. Both outcomes clear busy so the refresh button responds again.
        VpnAppManager.getInstance().requestServers(ServersListActivity.this, new ServerCallback() {
            @Override
            public void onFailure() {
                ToastUtil.show(ServersListActivity.this, R.string.error_loading_servers);
                busy = false;
                // hide the progress bar
                progressBar.setVisibility(View.GONE);
                scheduleHidePulse();
            }

            @Override
            public void onServerBeanLoaded(final ServerBean bean) {
                showServers(bean.getServersByCountryName(), true);
                busy = false;
                scheduleHidePulse();
            }
        });
    }

    /**
     * Hides the pulse visually
     */
    private void hidePulse() {
        // Stops the pulse and restores the 0.4 resting alpha set in onCreate.
        pulseImage.clearAnimation();
        pulseImage.setAlpha(0.4f);
    }

    private void pingAllServers(final List<Server> servers, final boolean isPaidServers) {
        Logger.debug("pingAllServers, Ping All Servers START");
        // Row indices are looked up in a copy of items taken now, so they refer to the rows as
        // laid out when pinging began.
        final List<MultiItemEntity> groupList = new ArrayList<>(items);
        // Reads the first server, so the list needs at least one entry.
        pingingCountry = servers.get(0).getCountryName();

        // Pings run on a new thread, while results are delivered on the main thread, where the
        // adapter can be updated.
        VpnAppManager.pingServers(servers, isPaidServers)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Server>() {

                    @Override
                    public void onNext(Server server) {
                        // should update country group when it finishes pinging servers
                        if (!pingingCountry.equals(server.getCountryName())) {
                            // When an emitted server belongs to a different country, the previous
                            // country's row is refreshed. For example, emissions A, A, B refresh
                            // row A when B arrives. The last country is covered by the full
                            // refresh in onComplete.
                            for (int i = 0; i < groupList.size(); i++) {
                                // Every entry of the snapshot, the fastest section included, is an
                                // ExpandableServerItem, so the cast holds. Index i matches the
                                // adapter position.
                                ExpandableServerItem group = (ExpandableServerItem) groupList.get(i);
                                if (group.getName().equals(pingingCountry)) {
                                    Logger.debug("pingAllServers, update " + pingingCountry);
                                    adapter.notifyItemChanged(i);
                                }
                            }
                            pingingCountry = server.getCountryName();
                        }
                    }

                    @Override
                    public void onSubscribe(final Disposable d) {
                        // Collected so onDestroy can cancel pinging that is still running.
                        disposables.add(d);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Logger.error(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Redraws all rows, covering the final country that onNext never
                        // refreshes, then resets the tracked country for the next run.
                        refreshServerList();
                        pingingCountry = "";
                        Logger.debug("pingAllServers, Ping All Servers DONE");
                    }
                });
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers_list);

        // Binding is asynchronous. vpnService stays null until onServiceConnected, and every use
        // of it checks for that.
        bindService(new Intent(this, VpnStateService.class), serviceConnection, Service.BIND_AUTO_CREATE);

        vpnManager = VpnAppManager.getInstance();
        settings = PrefsStore.getInstance(this);
        disposables = new CompositeDisposable();

        pulseImage = findViewById(R.id.pulseImage);
        pulseImage.setAlpha(0.4f);
        pulseAnimation = new AlphaAnimation(0.4f, 0.8f); // fade i.e. 40 percent to 80 percent
        // With 500 ms per direction and reverse repeat, one full dim-to-bright cycle takes one
        // second and repeats until cleared.
        pulseAnimation.setDuration(500);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        progressBar = findViewById(R.id.serverListProgress);

        adapter = new CountryServerAdapter(items);
        serversRecycler = findViewById(R.id.serverListRecycler);
        serversRecycler.setLayoutManager(new LinearLayoutManager(this));
        serversRecycler.setAdapter(adapter);
        serversRecycler.setHasFixedSize(true);

        adapter.setListener(new CountryServerAdapter.OnServerSelectedListener() {
            @Override
            public void onServerSelected(final Server server) {
                Intent result = new Intent();
                // The chosen server becomes both the selected and the fastest server before the
                // empty RESULT_OK intent is returned and the screen closes.
                vpnManager.setSelectedServer(server);
                vpnManager.setFastestServer(server);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        // load the server list
        startLoading(false);
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_servers_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Bound in onCreate whether or not the service has connected since.
        unbindService(serviceConnection);

        busy = false;

        // Disposing stops the ping stream, so no more results reach the adapter after the activity
        // is gone.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }


        if (id == R.id.serversListRefresh) {

            // ignore repeated clicks to the refresh button while busy
            if (busy) {
                return true;
            }

            // Set before either branch. When a disconnect is needed, this flag is what tells
            // stateChanged to start the reload once the connection is down.
            busy = true;

            //check if vpn connection and try to cancel it
            if (vpnService != null && (vpnService.getState() == VpnStateService.State.CONNECTED || vpnService.getState() == VpnStateService.State.CONNECTING)) {
                vpnService.disconnect();

            } else {
                // There is no service yet, or it is neither connected nor connecting, so the
                // reload starts right away.
                startLoading(true);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers again on each start if already bound. The first registration happens in
        // onServiceConnected.
        if (vpnService != null) {
            vpnService.registerListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops state callbacks while the activity is stopped, so a DISABLED change during that
        // time does not trigger a reload.
        if (vpnService != null) {
            vpnService.unregisterListener(this);
        }
    }



    @Override
    public void stateChanged() {
        if (vpnService == null) {
            return;
        }

        VpnStateService.State state = vpnService.getState();
        switch (state) {
            case DISABLED:
                // Only a pending refresh reloads here. For example: tap refresh while connected,
                // which disconnects; DISABLED then arrives with busy true, which calls
                // startLoading(true). Other states do nothing.
                if (busy) {
                    startLoading(true);
                }
            default:
                break;

        }
    }
}
