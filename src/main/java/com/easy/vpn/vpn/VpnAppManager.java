/*
 * Process-wide singleton that holds the VPN server list and the user's country, and builds
 * strongSwan IKEv2-EAP profiles from servers. loadServers serves the list from memory or from the
 * encrypted copy saved in preferences while it is under an hour old. Otherwise requestServers
 * fetches, saves and decodes a fresh list, falling back to the copy read through FlagUtil on any
 * error. setServerBean resets the selected and fastest server and the per-profile list, which
 * getServersForProfile then rebuilds when next asked and sorts by ping. fetchIpInfo and
 * fetchIpApiInfo resolve the country from the public IP and store it.
 */
package com.easy.vpn.vpn;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import analytics.Analytics;

import com.easy.vpn.data.IpApiBean;
import com.easy.vpn.data.IpInfo;
import com.easy.vpn.vpn.data.Server;
import com.easy.vpn.vpn.data.ServerBean;
import com.free.base.utils.DecodeUtils;

import http.HttpCallback;
import http.HttpClient;

import logging.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import urls.UrlBuilder;

import json.JsonUtil;

import util.FlagUtil;
import j5.LoadComparator;
import j5.PingComparator;
import util.PingUtil;
import j5.TelephonyUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.TrustedCertificateManager;

import callback.IpCallback;
import callback.ServerCallback;

import data.PrefsStore;

public class VpnAppManager {

    private static VpnAppManager instance;
    public static String defaultMode = "auto";
    /**
     * The last server list loaded, null until loadServers or requestServers sets it; every
     * assignment goes through setServerBean so the derived fields reset with it.
     */
    private ServerBean serverBean = null;

    /**
     * The selected server, fastest server and per-profile list all belong to the old bean, so each
     * is cleared. setFastestServer already clears serverList, so the final clear repeats it.
     */
    private void setServerBean(ServerBean serverBean) {
        this.serverBean = serverBean;
        setSelectedServer(null);
        setFastestServer(null);
        serverList.clear();
    }

    private Server selectedServer = null;
    private Server fastestServer = null;
    /**
     * Cache behind getServersForProfile. It is filled on the first call after a reset and then
     * returned as is, as the same list object, until setServerBean or setFastestServer clears it.
     */
    private List<Server> serverList = new ArrayList<>();

    /**
     * Empty means unknown, and resolveCountryCode then falls back to telephony and stored values.
     */
    private String countryCode = "";

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two racing threads from each creating one.
     */
    public static VpnAppManager getInstance() {
        if (instance == null) { //first check
            synchronized (VpnAppManager.class) {
                if (instance == null) { //second check
                    instance = new VpnAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each server gets its own Observable subscribed on the io scheduler, so the flatMap in
     * pingServers runs the pings in parallel. A server is pinged only when forced or while its
     * ping still equals Server.UNPINGED, and the same Server object is updated and emitted.
     */
    private static ObservableSource<Server> pingServerAsync(boolean isForceRefresh, Server item) {
        return Observable.just(item).subscribeOn(Schedulers.io())
               .map(it -> {
                    if (isForceRefresh || it.getPing() == Server.UNPINGED) {
                        it.setPing(PingUtil.ping(it.getHost(), Server.UNPINGED));
                    }
                    return it;
                });
    }

    // Multi threading
    public static Observable<Server> pingServers(List<Server> list, boolean isForceRefresh) {
       // flatMap merges the results in completion order, not list order.
       return Observable.fromIterable(list).flatMap(item -> pingServerAsync(isForceRefresh, item));
    }

    /**
     * A fixed UUID shared by createProfile and createDummyProfile, so every profile built here has
     * the same identity.
     */
    public static UUID getProfileUuid() {
        return UUID.fromString("da8f0299-ca1a-4174-b094-520844294d7e");
    }

    // Implemented in native code
    public static native boolean b(Context context);

    /**
     * Returns the native b's result and logs an unsupported event with the package name when it is
     * false. loadServers and requestServers return on false without calling their callback.
     */
    public static boolean checkVpnSupport(Context context) {
        boolean isNativeSupported = b(context);
        if (!isNativeSupported) {
            Analytics.logUnsupported(context.getPackageName());
        }
        return isNativeSupported;
    }

    /**
     * -1 means no request has been recorded. The age is truncated to whole hours, so after 59
     * minutes hours is 0 and the cache is still fresh, while after 61 minutes hours is 1 and it
     * counts as expired.
     */
    private boolean isServerCacheExpired(Context context) {
        long lastReqTime = PrefsStore.getInstance(context).getLastServerRequestTime();
        if (lastReqTime == -1) {
            return true;
        }
        Date date = new Date();
        long now = date.getTime();
        long diff = now - lastReqTime;
        long hours = diff / (3600 * 1000);
        return hours >= 1;
    }

    private String decodePassword(String encrypted) {
        return DecodeUtils.decryptAes(encrypted);
    }

    /**
     * Reads the string's UTF-8 bytes as an X.509 certificate. On a parse error it prints the trace
     * and returns null, so the result needs a check before it goes to installCertificate.
     */
    public X509Certificate parseCertificate(String certificateString) {
        X509Certificate cert = null;
        try {
            final CertificateFactory factory = CertificateFactory
                    .getInstance("X.509");
            cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(
                    certificateString.getBytes(StandardCharsets.UTF_8)));
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return cert;
    }

    public void setSelectedServer(Server selectedServer) {
        this.selectedServer = selectedServer;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFastestServer(Server fastestServer) {
        this.fastestServer = fastestServer;
        // getServersForProfile builds its list for this pick; a new pick needs a new list.
        serverList.clear();
    }

    /**
     * Stores cert under the alias local_key, the same alias that fillProfile and createProfile set
     * as the user certificate alias, then resets TrustedCertificateManager. load(null, null)
     * initialises the keystore before the entry is written, and any exception yields false.
     */
    public boolean installCertificate(X509Certificate cert) {
        try {
            KeyStore keyStore = KeyStore.getInstance("LocalCertificateStore");
            keyStore.load(null, null);
            keyStore.setCertificateEntry("local_key", cert);
            TrustedCertificateManager.getInstance().reset();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Applies the same settings as createProfile to an existing profile but leaves its UUID
     * unchanged; the password is decrypted from the server's enpass field with
     * DecodeUtils.decryptAes.
     */
    public void fillProfile(VpnProfile profile, Server server) {
        profile.setName(server.getCountryName());
        profile.setGateway(server.getHost());
        profile.setVpnType(VpnType.IKEV2_EAP);
        profile.setPassword(decodePassword(server.getEnpass()));
        profile.setUsername("superike");
        profile.setUserCertificateAlias("local_key");
    }

    /**
     * Queued and running calls are held in separate dispatcher lists, so both are scanned. A call
     * matches by the tags set in fetchIpInfo, fetchIpApiInfo and requestServers, and untagged
     * calls are skipped.
     */
    public void cancelServerRequests() {
        for (Call call : HttpClient.getInstance().getClient().dispatcher().queuedCalls()) {
            if (call.request().tag() != null) {
                if (call.request().tag().equals("http_tag_set_ip_api_info") ||
                        call.request().tag().equals("http_tag_set_server_info")) {
                    call.cancel();
                }
            }
        }
        for (Call call : HttpClient.getInstance().getClient().dispatcher().runningCalls()) {
            if (call.request().tag() != null) {
                if (call.request().tag().equals("http_tag_set_ip_api_info") ||
                        call.request().tag().equals("http_tag_set_server_info")) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * The fallback list is read through FlagUtil and decoded the same way as a server response;
     * deliverServers treats a null result, or one without servers, as failure.
     */
    private ServerBean loadCachedServerBean(Context context) {
        String asset = FlagUtil.readCachedServerInfo(context);
        String vpnInfo = DecodeUtils.decryptDes(asset);
        ServerBean serverBean = JsonUtil.fromJson(vpnInfo, ServerBean.class);
        return serverBean;
    }

    /**
     * Has the shared UUID but placeholder name and gateway, and sets no password.
     */
    public VpnProfile createDummyProfile() {
        VpnProfile profile = new VpnProfile();
        profile.setUUID(getProfileUuid());
        profile.setName("dummy_name");
        profile.setGateway("123456");
        profile.setVpnType(VpnType.IKEV2_EAP);
        profile.setUsername("superike");
        profile.setUserCertificateAlias("local_key");
        return profile;
    }

    public VpnProfile createProfile(Server server) {
        VpnProfile profile = new VpnProfile();
        profile.setUUID(getProfileUuid());
        profile.setName(server.getCountryName());
        profile.setGateway(server.getHost());
        profile.setVpnType(VpnType.IKEV2_EAP);
        profile.setPassword(decodePassword(server.getEnpass()));
        profile.setUsername("superike");
        profile.setUserCertificateAlias("local_key");
        return profile;
    }

    /**
     * Sorts the caller's list in place and returns its first element, so an empty list throws
     * IndexOutOfBoundsException.
     */
    public Server pickBestByPing(List<Server> servers) {
        Collections.sort(servers, new PingComparator());
        return servers.get(0);
    }

    /**
     * Same contract as pickBestByPing, ordered by LoadComparator instead.
     */
    public Server pickBestByLoad(List<Server> servers) {
        Collections.sort(servers, new LoadComparator());
        return servers.get(0);
    }

    /**
     * With no profile or no loaded servers, it returns serverList as it stands, which may be
     * empty. With a fastest server set, it keeps only servers whose country name matches the
     * profile name ignoring case, so a profile named germany keeps servers named Germany; with
     * none set, it keeps them all.
     */
    public List<Server> getServersForProfile(VpnProfile profile) {
        if (profile == null || serverBean == null || serverBean.getServers() == null) {
            return serverList;
        } else {
            // The list is reused while it is non-empty; setFastestServer and setServerBean are
            // what clear it for a rebuild.
            if (!serverList.isEmpty()) {
                return serverList;
            }else{
                if (getFastestServer() == null) {
                    serverList.addAll(serverBean.getServers());
                } else {
                    List<Server> servers = serverBean.getServers();
                    for (Server server : servers) {
                        if (server.getCountryName().equalsIgnoreCase(profile.getName())) {
                            serverList.add(server);
                        }
                    }
                }
                // sort by ping
                Collections.sort(serverList, new PingComparator());
                return serverList;
            }
        }
    }

    /**
     * Checks three sources in order: the in-memory code, which is also saved, then the telephony
     * code, which is logged and saved, then the last saved code. It returns an empty string only
     * for a null context or when every source is empty.
     */
    public String resolveCountryCode(Context context) {
        if (context == null) {
            return "";
        }

        if (!TextUtils.isEmpty(getCountryCode())) {
            PrefsStore.getInstance(context).setCurrentCountryCode(getCountryCode());
            return getCountryCode();
        }

        String code = TelephonyUtil.getCountryCode(context);
        if (TextUtils.isEmpty(code)) {
            String savedCode = PrefsStore.getInstance(context).getCurrentCountryCode();
            return savedCode;
        }
        Analytics.logEvent(code, "Telephony");
        PrefsStore.getInstance(context).setCurrentCountryCode(code);

        return code;
    }

    public Server getSelectedServer() {
        return selectedServer;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * On success it saves the raw JSON and the country code, then calls onCountryResolved and then
     * onIpApiResult. A parse error, an HTTP error or a network failure gives onFailure. An
     * exception thrown inside the success callbacks is caught by the same handler and also
     * reported as onFailure.
     */
    public void fetchIpApiInfo(Context context, IpCallback callback) {
        Request request = new Request.Builder()
                .url("http://ip-api.com/json/")
                .tag("http_tag_set_ip_api_info")
                .build();
        HttpClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String ipString = response.body().string();
                    Log.i("ipString", ipString);
                    IpApiBean ipApiBean = JsonUtil.fromJson(ipString, IpApiBean.class);
                    PrefsStore.getInstance(context).setCurrentIpApi(ipString);
                    PrefsStore.getInstance(context).setCurrentCountryCode(ipApiBean.getCountryCode());
                    Analytics.logEvent(ipApiBean.getCountryCode(), "IpApi");
                    if (callback != null) {
                        callback.onCountryResolved(ipApiBean.getCountryCode());
                        callback.onIpApiResult(ipApiBean);
                    }

                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Logger.logError(e.getMessage());
                    }
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onError(Response response) {
                try {
                    Logger.logWarning("onError = " + response.code() + " " + response.message());
                    if (callback != null) {
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                try {
                    Logger.logWarning("onFail = " + e.getMessage());
                    if (callback != null) {
                        callback.onFailure();
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }
        });
    }

    /**
     * Same flow as fetchIpApiInfo, but it saves the result as IP info, reads the country field and
     * ends with onIpInfoResult. Both methods share one request tag, so cancelServerRequests
     * cancels either.
     */
    public void fetchIpInfo(Context context, IpCallback callback) {
        Request request = new Request.Builder()
                .url("https://ipinfo.io/json")
                .tag("http_tag_set_ip_api_info")
                .build();
        HttpClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String ipString = response.body().string();
                    Log.i("ipString", ipString);
                    IpInfo ipInfo = JsonUtil.fromJson(ipString, IpInfo.class);
                    // Once this saved IP info is non-empty, ensureServerConfig in SplashActivity
                    // skips the lookup.
                    PrefsStore.getInstance(context).setCurrentIpInfo(ipString);
                    PrefsStore.getInstance(context).setCurrentCountryCode(ipInfo.getCountry());
                    Analytics.logEvent(ipInfo.getCountry(), "IpInfo");
                    if (callback != null) {
                        callback.onCountryResolved(ipInfo.getCountry());
                        callback.onIpInfoResult(ipInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onError(Response response) {
                try {
                    Logger.logWarning("onError = " + response.code() + " " + response.message());
                    if (callback != null) {
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Logger.logError(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                try {
                    Logger.logWarning("onFail = " + e.getMessage());
                    if (callback != null) {
                        callback.onFailure();
                    }
                } catch (Exception ee) {
                    if (ee.getMessage() != null) {
                        Logger.logError(ee.getMessage());
                    }
                }

            }
        });
    }

    /**
     * With an unexpired timestamp and nothing in memory, it decodes the saved body into
     * serverBean. It then calls requestServers if nothing is loaded or the cache is expired, and
     * otherwise delivers the in-memory list. For example, a list fetched 30 minutes ago is
     * delivered at once, while after an hour requestServers runs even though serverBean is set.
     */
    public void loadServers(Context context, ServerCallback callback) {
       if(!checkVpnSupport(context))return;
        boolean expired = isServerCacheExpired(context);
        if (!expired && serverBean == null) {
            String cached = PrefsStore.getInstance(context).getServerBean();
            String vpnInfo = "";
            if (!TextUtils.isEmpty(cached)) {
                vpnInfo = DecodeUtils.decryptDes(cached);
                ServerBean serverBean = JsonUtil.fromJson(vpnInfo, ServerBean.class);
                setServerBean(serverBean);
            }
        }
        if (serverBean == null || expired) {
            requestServers(context, callback);
        } else if (callback != null) {
            deliverServers(callback, serverBean);
        }
    }

    /**
     * The country sent with the request comes from the saved IP info first and the IP-API data
     * second, and is empty when neither is saved; UrlBuilder combines it with the base URL and the
     * init parameters.
     */
    public void requestServers(Context context, ServerCallback callback) {
        if(!checkVpnSupport(context))return;
        String ipInfoStr = PrefsStore.getInstance(context).getCurrentIpInfo();
        String ipApiStr = PrefsStore.getInstance(context).getCurrentIpApi();
        String urlStr = "https://api.service-host.example/api.php";
        String param = "m=init&code=APP_CODE_PLACEHOLDER";
        String country = "";
        if (!TextUtils.isEmpty(ipInfoStr)) {
            IpInfo ipInfo = JsonUtil.fromJson(ipInfoStr, IpInfo.class);
            country = ipInfo.getCountry();
        } else if (!TextUtils.isEmpty(ipApiStr)) {
            IpApiBean ipApiBean = JsonUtil.fromJson(ipApiStr, IpApiBean.class);
            country = ipApiBean.getCountryCode();
        }
        urlStr = UrlBuilder.build(context, urlStr, param, country);
        Request request = new Request.Builder()
                .url(urlStr)
                .tag("http_tag_set_server_info")
                .build();

        HttpClient.getInstance().getClient().newCall(request)
                .enqueue(new HttpCallback() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = response.body().string();
                            // The body and the timestamp are saved before decoding, and
                            // loadServers reads this saved body on later calls within the hour.
                            PrefsStore.getInstance(context).setServerBean(body);
                            PrefsStore.getInstance(context).setLastServerRequestTime(new Date().getTime());

                            String vpnInfo = DecodeUtils.decryptDes(body);
                            Logger.logInfo(vpnInfo);
                            ServerBean serverBean = JsonUtil.fromJson(vpnInfo, ServerBean.class);
                            setServerBean(serverBean);
                            if (callback != null) {
                                deliverServers(callback, serverBean);
                            }
                        } catch (Exception e) {
                            // Any decode or parse failure falls back to loadCachedServerBean and
                            // replaces the in-memory list with it.
                            if (e.getMessage() != null) {
                                Logger.logError(e.getMessage());
                            }
                            ServerBean serverBean = loadCachedServerBean(context);
                            setServerBean(serverBean);
                            if (callback != null) {
                                deliverServers(callback, serverBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Response response) {
                        try {
                            Logger.logError("onError = " + response.code() + " " + response.message());
                            ServerBean serverBean = loadCachedServerBean(context);
                            setServerBean(serverBean);
                            if (callback != null) {
                                deliverServers(callback, serverBean);
                            }
                        } catch (Exception e) {
                            if (e.getMessage() != null) {
                                Logger.logError(e.getMessage());
                            }
                            // Only when the fallback itself throws does the callback get onFailure
                            // directly.
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        try {
                            if (e.getMessage() != null) {
                                Logger.logError("onFail = " + e.getMessage());
                            }
                            ServerBean serverBean = loadCachedServerBean(context);
                            setServerBean(serverBean);
                            if (callback != null) {
                                deliverServers(callback, serverBean);
                            }
                        } catch (Exception ee) {
                            if (ee.getMessage() != null) {
                                Logger.logError(ee.getMessage());
                            }
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                });
    }

    public Server getFastestServer() {
        return fastestServer;
    }

    /**
     * A null bean or a null server list is reported as onFailure, while an empty list is still
     * delivered; callers check the callback for null before calling this.
     */
    private void deliverServers(ServerCallback callback, ServerBean bean) {
        if (bean == null || bean.getServers() == null) {
            callback.onFailure();
        } else {
            callback.onServerBeanLoaded(bean);
        }
    }

    /**
     * Returns the saved IP info JSON, or the IP-API JSON when that is empty, so the caller may get
     * either format.
     */
    public String getStoredIpInfo(Context context) {
        String ipInfo = PrefsStore.getInstance(context).getCurrentIpInfo();
        return TextUtils.isEmpty(ipInfo) ? PrefsStore.getInstance(context).getCurrentIpApi() : ipInfo;
    }

}
