/*
 * Turns callbacks from the speed-test SDK into screen state and stores each finished test. Every
 * phase callback updates stateFlow and the ping, download and upload flows inside viewModelScope,
 * and these are exposed as LiveData. Starting a test first runs permission checks, which emit
 * one-off events on eventsFlow for the screen to act on. onTestFinished keeps the SDK result. The
 * user-info listener registered in init later merges that result with the external IP and ISP,
 * inserts a TestResult row and emits ShowSpeedTestResult, so nothing is saved unless
 * onTestFinished ran first.
 */
package app.speedtest

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.easy.vpn.persistence.AppDatabase
import com.easy.vpn.vpn.VpnAppManager
import com.bradania.android.sdk.Public.SpeedTestListener
import com.bradania.android.sdk.Public.SpeedTestResult
import com.bradania.android.sdk.BradaniaSDK
import data.testresult.TestResult
import logging.Logger
import network.NetworkAddressUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import data.PrefsStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.Inet4Address
import java.util.Date

class SpeedTestViewModel(application: Application) :
    AndroidViewModel(application), SpeedTestListener {
    /**
     * Written by onTestFinished and cleared to null by startSpeedTestIfPermitted before a new
     * start, so storeUserInfo never merges user info into an earlier test's result.
     */
    private var currentTestResult: SpeedTestResult? = null
    /**
     * Has no replay and no extra buffer: an event emitted while no collector is active is dropped,
     * and with collectors the emit suspends until each has received it.
     */
    private  val eventChannel = MutableSharedFlow<Event>()
    val eventsFlow = eventChannel.asSharedFlow()
    private lateinit var appDatabase: AppDatabase
    /**
     * Starts at Idle and afterwards changes only through the SDK callbacks below.
     */
    private val stateFlow = MutableStateFlow<State>(State.Idle)
    val stateLive = stateFlow.asLiveData()
    /**
     * NO_VALUE (-1.0) marks a measurement not yet taken; onTestStarted resets all three flows to
     * it.
     */
    private val pingFlow = MutableStateFlow(NO_VALUE)
    val pingLive = pingFlow.asLiveData()
    private val downloadFlow = MutableStateFlow(NO_VALUE)
    val downloadLive = downloadFlow.asLiveData()
    private val uploadFlow = MutableStateFlow(NO_VALUE)
    val uploadLive = uploadFlow.asLiveData()

    init {
        BradaniaSDK.SpeedTest.setOnSpeedTestListener(this)
        // The lambda's this is the view model, so the IP and ISP reported after the test are
        // routed into storeUserInfo.
        BradaniaSDK.SpeedTest.setAfterTestUserInfoListener { ip, isp ->
            handleUserInfo(this, ip, isp)
        }
        // Makes sure the store instance exists; the returned instance is not kept here.
        PrefsStore.getInstance(getApplication<Application>())
        // Assigned here so the lateinit field is ready before any SDK callback can reach
        // storeUserInfo.
        appDatabase = AppDatabase.getInstance(getApplication())
    }

    private fun storeUserInfo(ip: String?, isp: String?) {
        // Without a stored SDK result, no row is written and no event is emitted.
        if (currentTestResult == null) return
        val testResult = TestResult(Date())
        // If the SDK reports ping as a floating value, toInt truncates, so 23.8 becomes 23.
        testResult.ping = currentTestResult!!.ping.toInt()
        testResult.downloadSpeed = currentTestResult!!.downloadSpeed.toFloat()
        testResult.uploadSpeed = currentTestResult!!.uploadSpeed.toFloat()
        testResult.latitude = currentTestResult!!.locationLatitude.toFloat()
        testResult.longitude = currentTestResult!!.locationLongitude.toFloat()
        testResult.downloadDataSize = currentTestResult!!.downloadTransferredMb
        testResult.uploadDataSize = currentTestResult!!.uploadTransferredMb
        testResult.location = currentTestResult!!.server.printInfo()
        testResult.connectionType = currentTestResult!!.connectionTypeId
        testResult.connectionTypeName = currentTestResult!!.connectionTypeHuman
        testResult.ispName = isp
        testResult.externalIp = ip
        testResult.internalIp = getLocalIp()
        // The SSID is looked up only when the connection type id is -1; for other types ssid stays
        // at its default.
        if (currentTestResult!!.connectionTypeId == -1) {
            testResult.ssid = getWifiSsid()
        }
        // The insert runs on the IO scheduler and is not awaited, so the result event below is
        // emitted before the row is necessarily written.
        appDatabase.testResultDao().insert(testResult).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe()
        viewModelScope.launch {
            eventChannel.emit((Event.ShowSpeedTestResult(testResult)))
        }
    }

    private fun getWifiSsid(): String {
        val wifiManager =
            getApplication<Application>().getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Returns an empty string when Wi-Fi is disabled or connectionInfo is null; otherwise the
        // raw SSID as WifiInfo reports it.
        return if (wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED) {
            wifiManager.connectionInfo?.ssid ?: ""
        } else {
            ""
        }
    }

    @SuppressLint("MissingPermission")
    private fun getLocalIp(): String {
        val context: Context = getApplication<Application>() ?: return ""
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            return if (network != null) {
                val linkProperties = connectivityManager.getLinkProperties(network) ?: return ""
                linkProperties.linkAddresses.forEach { linkAddress ->
                    val address = linkAddress.address
                    if (!address.isLoopbackAddress) {
                        if (address is Inet4Address) {
                            Logger.debug("devuser getInternalIP " + address.hostAddress)
                            return address.hostAddress
                        }
                    }
                }
                return ""
            } else ""
        } else {
            // Before M only connected Wi-Fi or mobile networks produce an address, each through
            // its own NetworkAddressUtils helper; any other type gives an empty string.
            val activeNetworkInfo = connectivityManager.activeNetworkInfo!!
            return if (activeNetworkInfo.isConnected) {
                if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    NetworkAddressUtils.getWifiIP_v4(context)
                } else if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    NetworkAddressUtils.getInternalIP_v4()
                } else ""
            } else ""
        }
    }


    override fun onTestWarning(message: String?) {
        Logger.warning("BradaNia onTestWarning: $message")
    }


    /**
     * Like the other callbacks, the update runs in viewModelScope, so the flows are written from
     * that scope's main-thread dispatcher rather than from the SDK's calling thread.
     */
    override fun onDownloadTestFinished(speedMbps: Double) {
        viewModelScope.launch {
            downloadFlow.value = speedMbps
            stateFlow.value = State.DownloadFinished
        }
    }

    override fun onDownloadTestProgress(percent: Int, speedMbps: Double, transferredMb: Double) {
        viewModelScope.launch {
            downloadFlow.value = speedMbps
            // The state changes only on the first progress callback of the phase, so the
            // DownloadTestProgress state keeps the first speed while later speeds go to
            // downloadFlow alone.
            if (stateFlow.value !is State.DownloadTestProgress) {
                stateFlow.value = State.DownloadTestProgress(speedMbps)
            }
        }
    }

    override fun onDownloadTestStarted() {
        viewModelScope.launch {
            stateFlow.value = State.DownloadStarted
        }
    }

    override fun onFetchServerFailed() {
        viewModelScope.launch {
            // emit on a MutableStateFlow never suspends and acts like assigning value.
            stateFlow.emit(State.ServerFailed)
        }
    }


    override fun onFindingBestServerStarted() {
        viewModelScope.launch {
            stateFlow.emit(State.FindingBestServer)
        }
    }

    /**
     * Jitter is not kept; only ping is published.
     */
    override fun onPingFinished(ping: Int, jitter: Int) {
        viewModelScope.launch {
            pingFlow.value = ping.toDouble()
            stateFlow.value = State.PingFinished
        }
    }

    override fun onPingStarted() {
        viewModelScope.launch {
            stateFlow.value = State.PingStarted
        }
    }

    override fun onTestFatalError(message: String?) {
        viewModelScope.launch {
            // A null or empty message is replaced by a fixed default text.
            stateFlow.value = State.SpeedTestFatalError(
                if (message.isNullOrEmpty()) {
                    "An error occurred"
                } else {
                    "$message"
                }
            )
        }
    }

    override fun onTestFinished(result: SpeedTestResult?) {
        viewModelScope.launch {
            stateFlow.emit(State.TestFinished)
        }
        // Stored outside the coroutine so storeUserInfo can see it at once; a null result makes
        // the later storeUserInfo call do nothing.
        this.currentTestResult = result
    }

    override fun onTestInterrupted(message: String?) {
        viewModelScope.launch {
            stateFlow.value = State.Interrupted
        }
    }


    /**
     * Clears the previous run's numbers before TestStarted is published.
     */
    override fun onTestStarted() {
        viewModelScope.launch {
            pingFlow.value = NO_VALUE
            downloadFlow.value = NO_VALUE
            uploadFlow.value = NO_VALUE

            stateFlow.value = State.TestStarted
        }
    }


    override fun onUploadTestFinished(speedMbps: Double) {
        viewModelScope.launch {
            uploadFlow.value = speedMbps
            stateFlow.value = State.UploadFinished
        }
    }

    override fun onUploadTestProgress(percent: Int, speedMbps: Double, transferredMb: Double) {
        viewModelScope.launch {
            uploadFlow.value = speedMbps
            // Same first-callback-only rule as the download progress: later speeds update
            // uploadFlow but not the state.
            if (stateFlow.value !is State.UploadTestProgress) {
                stateFlow.value = State.UploadTestProgress(speedMbps)
            }
        }
    }

    override fun onUploadTestStarted() {
        viewModelScope.launch {
            stateFlow.value = State.UploadStarted
        }
    }

    fun isLocationPermissionGranted(): Boolean {
        // Below Android R this returns true without checking; from R on, only a granted
        // fine-location permission counts.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(
            getApplication<Application>(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Checks run in order: VPN support, then background location on Q and later (opens the
     * permission page), then fine location below Q (asks for it). Only when all pass is the old
     * result cleared and StartSpeedTest emitted; on Q and later, fine location without background
     * location still stops at the page.
     */
    fun startSpeedTestIfPermitted() {
        if (!VpnAppManager.checkVpnSupport(getApplication())) {
            return
        }
        val context = getApplication<Application>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            showLocationPermissionPage()
            return
        }


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
            && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            askLocationPermission()
            return
        }
        currentTestResult = null
        startSpeedTest()
    }

    /**
     * Returns the launched Job so a caller can wait for or cancel the emit.
     */
    fun askLocationPermission(): Job {
        return viewModelScope.launch {
            eventChannel.emit(Event.AskLocationPermission)
        }
    }


    fun showLocationPermissionPage(): Job {
        return viewModelScope.launch {
            eventChannel.emit(Event.ShowLocationPermission)
        }
    }

    /**
     * Only emits the event; this class never starts the SDK test itself.
     */
    fun startSpeedTest(): Job {
        return viewModelScope.launch {
            eventChannel.emit(Event.StartSpeedTest)
        }
    }





    /**
     * One-off UI actions delivered through eventsFlow, unlike State, which holds the latest value.
     */
    sealed class Event {
        object ShowLocationPermission : Event()
        object AskLocationPermission : Event()
        data class ShowSpeedTestResult(val testResult: TestResult) : Event()
        object StartSpeedTest : Event()
    }

    /**
     * Phases of a test run as published on stateLive; the data classes carry the speed or error
     * text for that phase.
     */
    sealed class State {
        data class DownloadTestProgress(val speedMbs: Double) : State()
        data class UploadTestProgress(val speedMbs: Double) : State()
        object TestFinished : State()
        data class SpeedTestFatalError(val error: String) : State()
        object Interrupted : State()
        object ServerFailed : State()
        object PingStarted : State()
        object DownloadStarted : State()
        object DownloadFinished : State()
        object UploadStarted : State()
        object UploadFinished : State()
        object Idle : State()
        object PingFinished : State()
        object TestStarted : State()
        object FindingBestServer : State()
    }

    companion object {
        /**
         * Sentinel for values not yet measured; noValue returns the same constant.
         */
        const val NO_VALUE = -1.0
        val noValue
            get() = NO_VALUE

        /**
         * Logs the reported IP and ISP, then hands them to the instance's private storeUserInfo,
         * which the companion can call.
         */
        private fun handleUserInfo(
            speedTestViewModel: SpeedTestViewModel,
            externalIp: String?,
            isp: String?
        ) {
            Logger.debug("BradaNia after test user info: IP = $externalIp ISP = $isp")
            speedTestViewModel.storeUserInfo(externalIp, isp)
        }
    }


}
