/*
 * Drives a speed-test screen from a view model shared with the host activity. Three LiveData
 * streams feed the ping, download and upload readouts. A state LiveData drives the gauge, status
 * text, label blinking and action button. A flow of one-shot events triggers permission prompts,
 * the test start and the result screen. onCreate builds the blink animation and onViewCreated
 * binds the views before registering any observer, so every handler can rely on binding and
 * blinkAnim. Events are collected only while the view lifecycle is at least STARTED.
 */
package com.easy.vpn.ui.speedtest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.easy.vpn.R
import com.bradania.android.sdk.BradaniaSDK
import app.ui.binding.DetailPanelBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import toast.ToastUtil
import app.speedtest.SpeedTestViewModel
import app.speedtest.SpeedTestViewModel.Event
import app.speedtest.SpeedTestViewModel.State

class SpeedTestFragmentKt : Fragment(R.layout.bn) {

    /**
     * Set in onViewCreated, and every render and update method reads it, so none of them may run
     * before the view exists.
     */
    private lateinit var binding: DetailPanelBinding
    /**
     * One animation instance, created in onCreate and shared by the ping, download and upload
     * labels.
     */
    private lateinit var blinkAnim: Animation
    /**
     * Scoped to the host activity, so it outlives this fragment's view and is the same instance
     * other fragments of that activity get.
     */
    private val viewModel: SpeedTestViewModel by activityViewModels()

    /**
     * Duration passed to speedometer.speedTo on every needle move, both resets and readings.
     */
    private val speedAnimDuration = 300L

    private fun subscribeSpeedTestEvents(scope: CoroutineScope) {
        // The collection runs as a child of the given scope, so cancelling that scope stops it.
        scope.launch {
            viewModel.eventsFlow.collect(SpeedTestEventCollector(this@SpeedTestFragmentKt))
        }
    }

    private fun observeState() {
        // Tied to the view lifecycle, so updates stop when the view is destroyed and a recreated
        // view gets the latest state again.
        viewModel.stateLive.observe(viewLifecycleOwner) { state ->
            renderState(state)
        }
    }

    private fun renderState(state: State) {
        // Idle clears the status text. TestStarted, ServerFailed, TestFinished,
        // SpeedTestFatalError and Interrupted zero the gauge with the b2/b3 colors.
        when (state) {
            is State.Idle -> {
                binding.statusText.setText("")
            }

            is State.TestStarted -> {
                // Zeroing here keeps the needle from a previous run off the gauge before ping
                // begins.
                resetSpeedometer(true)
                hideActionButton()
            }

            is State.FindingBestServer -> {
                binding.statusText.setText(R.string.ke)
            }

            is State.ServerFailed -> {
                resetSpeedometer(true)
                binding.statusText.setText(R.string.q2)
                showActionButton()
            }

            is State.PingStarted -> {
                startLabelBlink()
                binding.statusText.setText(R.string.o4)
            }

            is State.PingFinished -> {
                // Once ping is done, the ping label stops blinking and the gauge trembles until
                // download progress turns the tremble off.
                stopLabelBlink()
                startTremble()
                binding.statusText.setText(R.string.je)
            }

            is State.DownloadStarted -> {
                startTitleBlink()
                onSpeedPhaseStarted()
                binding.statusText.setText(R.string.o3)
            }

            is State.DownloadTestProgress -> {
                // The start and blink states hide the action button, and progress hides it again.
                // It only reappears on ServerFailed, TestFinished, SpeedTestFatalError, Interrupted or a
                // shown result.
                binding.speedometer.setWithTremble(false)
                hideActionButton()
                binding.statusText.setText(R.string.o3)
            }

            is State.DownloadFinished -> {
                // The needle returns to 0, so upload readings start from zero rather than the last
                // download speed.
                resetSpeedometer(false)
                stopTitleBlink()
                startTremble()
                binding.statusText.setText(R.string.jf)
            }

            is State.UploadStarted -> {
                // Each upload state reapplies the d0/d1 colors, so the colors are right even when
                // a recreated view receives only the latest upload state.
                applyUploadColors()
                onSpeedPhaseStarted()
                startSummaryBlink()
                binding.statusText.setText(R.string.o5)
            }

            is State.UploadTestProgress -> {
                applyUploadColors()
                binding.speedometer.setWithTremble(false)
                hideActionButton()
                binding.statusText.setText(R.string.o5)
            }

            is State.UploadFinished -> {
                applyUploadColors()
                stopSummaryBlink()
                binding.statusText.setText(R.string.iv)
            }

            is State.TestFinished -> {
                resetSpeedometer(true)
                binding.statusText.setText(R.string.o6)
                showActionButton()
            }

            is State.SpeedTestFatalError -> {
                // Only the fatal-error case shows a toast, using the error carried in the state.
                ToastUtil.show(requireActivity(), state.error)
                resetSpeedometer(true)
                // Every label animation is cleared, because the run may have stopped in any phase
                // with any label blinking.
                clearAllBlinks()
                showActionButton()
            }

            is State.Interrupted -> {
                resetSpeedometer(true)
                clearAllBlinks()
                showActionButton()
            }
        }
    }

    private fun attachMenu(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.menu_history)
        // Only action_history is handled here. Returning false for other items leaves them to
        // default menu handling.
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_history) {
                startActivity(
                    Intent(
                        toolbar.context,
                        HistoryActivity::class.java
                    )
                )
                return@setOnMenuItemClickListener true
            }
            false
        }
    }

    private fun onActionButtonClick(view: View) {
        // The view argument is not used; whether a test runs is left to the view model.
        viewModel.startSpeedTestIfPermitted()
    }


    private fun updatePing(dpBinding: DetailPanelBinding, value: Double) {
        // A value equal to NO_VALUE shows the q7 text; any other value is formatted through mm, so
        // 23.0 shows getString(mm, 23.0). Unlike download and upload, ping never moves the gauge.
        val textRes = if (value == SpeedTestViewModel.NO_VALUE) {
            R.string.q7
        } else {
            R.string.mm
        }

        if (value == SpeedTestViewModel.NO_VALUE) {
            dpBinding.pingValue.setText(textRes)
        } else {
            dpBinding.pingValue.setText(getString(textRes, value))
        }
    }

    private fun updateDownload(dpBinding: DetailPanelBinding, value: Double) {
        val textRes = if (value == SpeedTestViewModel.NO_VALUE) {
            R.string.q7
        } else {
            R.string.mm
        }

        if (value == SpeedTestViewModel.NO_VALUE) {
            dpBinding.downloadValue.setText(textRes)
        } else {
            dpBinding.downloadValue.setText(getString(textRes, value))
            // A real download value also moves the needle and the large speed text.
            showSpeed(value)
        }
    }

    private fun updateUpload(dpBinding: DetailPanelBinding, value: Double) {
        val textRes = if (value == SpeedTestViewModel.NO_VALUE) {
            R.string.q7
        } else {
            R.string.mm
        }

        if (value == SpeedTestViewModel.NO_VALUE) {
            dpBinding.uploadValue.setText(textRes)
        } else {
            dpBinding.uploadValue.setText(getString(textRes, value))
            // Upload readings share the same gauge and large text as download.
            showSpeed(value)
        }
    }

    /**
     * With draw true the speedometer gets the b2/b3 colors. With false it gets d0/d1, the same
     * pair that applyUploadColors sets. speedValue is always reset to mn.
     */
    private fun resetSpeedometer(draw: Boolean) {

        // The needle is always animated back to 0, whichever color pair is chosen.
        binding.speedometer.speedTo(0f, speedAnimDuration)


        var color = R.color.b2
        var markColor = R.color.b3
        if (!draw) {
            color = R.color.d0
            markColor = R.color.d1
        }
        binding.speedometer.setSpeedometerColor(ContextCompat.getColor(requireContext(), color))
        binding.speedometer.setMarkColor(ContextCompat.getColor(requireContext(), markColor))

        binding.speedometer.invalidateGauge()

        binding.speedValue.setText(R.string.mn)
    }

    /**
     * For example, 57.3 animates the needle to 57.3f over speedAnimDuration and writes
     * getString(mm, 57.3) into speedValue.
     */
    private fun showSpeed(value: Double) {
        binding.speedometer.speedTo(value.toFloat(), speedAnimDuration)
        binding.speedValue.setText(getString(R.string.mm, value))
    }

    /**
     * Unlike the stop helpers, this leaves the action button as it is and also clears
     * downloadValue.
     */
    private fun clearAllBlinks() {
        binding.pingLabel.clearAnimation()
        binding.downloadLabel.clearAnimation()
        binding.downloadValue.clearAnimation()
        binding.uploadLabel.clearAnimation()
    }

    private fun stopTitleBlink() {
        // Each stop helper clears its own label's animation and keeps the action button hidden.
        binding.downloadLabel.clearAnimation()
        binding.actionButton.visibility = View.INVISIBLE
    }

    private fun stopLabelBlink() {
        binding.pingLabel.clearAnimation()
        binding.actionButton.visibility = View.INVISIBLE
    }

    private fun stopSummaryBlink() {
        binding.uploadLabel.clearAnimation()
        binding.actionButton.visibility = View.INVISIBLE
    }

    private fun setupEventListeners() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The block starts each time the view reaches STARTED and is cancelled when it drops
            // below that state, so the collector is subscribed again after every restart.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                subscribeSpeedTestEvents(this)
            }
        }
    }

    private fun hideActionButton() {
        binding.actionButton.visibility = View.INVISIBLE
    }

    private fun applyUploadColors() {

        // Only the colors change; the needle position and speedValue stay as they are.
        var color = R.color.d0
        var markColor = R.color.d1
        binding.speedometer.setSpeedometerColor(
            ContextCompat.getColor(
                requireContext(),
                color
            )
        )
        binding.speedometer.setMarkColor(
            ContextCompat.getColor(
                requireContext(),
                markColor
            )
        )
        binding.speedometer.invalidateGauge()
    }

    private fun startSummaryBlink() {
        // Each start helper runs the shared blinkAnim on one label and hides the action button for
        // the running phase.
        binding.uploadLabel.startAnimation(blinkAnim)
        binding.actionButton.visibility = View.INVISIBLE
    }

    // Intentionally empty hook run when a download or upload phase starts.
    private fun onSpeedPhaseStarted() {}

    private fun startLabelBlink() {
        binding.pingLabel.startAnimation(blinkAnim)
        binding.actionButton.visibility = View.INVISIBLE
    }

    private fun startTitleBlink() {
        binding.downloadLabel.startAnimation(blinkAnim)
        binding.actionButton.visibility = View.INVISIBLE
    }

    private fun showActionButton() {
        binding.actionButton.visibility = View.VISIBLE
    }

    /**
     * Tremble stays on until a DownloadTestProgress or UploadTestProgress state turns it off again with
     * setWithTremble(false).
     */
    private fun startTremble() {

        // Both callers reach this with the needle at 0: TestStarted zeroes it before ping, and
        // DownloadFinished zeroes it just before the call.
        binding.speedometer.setTrembleData(10f, 200)
        binding.speedometer.setUseSpecialTremble(true)
        binding.speedometer.setWithTremble(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // The binding is stored before any observer is registered, so a value delivered as soon as
        // observation begins finds it set.
        val dpBinding = DetailPanelBinding.bind(view)
        binding = dpBinding

        // The menu goes on the toolbar of the included panel, and attachMenu handles its clicks.
        attachMenu(dpBinding.includedPanel.toolbar)
        dpBinding.includedPanel.title.setText(R.string.jq)

        dpBinding.speedometer.setIndicatorWidth(18f)

        dpBinding.actionButton.setOnClickListener {
            onActionButtonClick(it)
        }

        // The local binding passed here is the same object as the binding field.
        viewModel.pingLive.observe(viewLifecycleOwner) {
            updatePing(dpBinding, it)
        }

        viewModel.downloadLive.observe(viewLifecycleOwner) {
            updateDownload(dpBinding, it)
        }

        viewModel.uploadLive.observe(viewLifecycleOwner) {
            updateUpload(dpBinding, it)
        }

        observeState()
        setupEventListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The check runs on every attach, so the prompt comes up again whenever the fragment
        // attaches without the permission.
        if (!viewModel.isLocationPermissionGranted()) {
            BradaniaSDK.askPermissions(requireActivity())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Alpha goes from 0 to 1 over 400 ms and repeats without end, so a label blinks until
        // clearAnimation is called on it.
        blinkAnim = AlphaAnimation(0.0f, 1.0f)
        blinkAnim.duration = 400L
        blinkAnim.repeatCount = Animation.INFINITE
    }

    /**
     * Keeps a reference to the fragment so it can start activities and reach binding. A new
     * instance is created for each collection.
     */
    class SpeedTestEventCollector(private val fragment: SpeedTestFragmentKt) : FlowCollector<Event> {
        override suspend fun emit(value: Event) {
            when (value) {
                is Event.ShowLocationPermission -> {
                    val intent = Intent(fragment.context, LocationPermissionActivity::class.java)
                    // Shown as its own activity rather than through the permission request used
                    // for AskLocationPermission.
                    fragment.startActivity(intent)
                }

                is Event.AskLocationPermission -> {
                    BradaniaSDK.askPermissions(fragment.requireActivity())
                }

                is Event.StartSpeedTest -> {
                    // The test start is handed the fragment's host activity.
                    BradaniaSDK.SpeedTest.startTest(fragment.activity)
                }

                is Event.ShowSpeedTestResult -> {
                    SpeedResultActivity.launch(fragment.context, value.testResult, true)
                    // The action button is shown again alongside the result, so another run can be
                    // started from this screen.
                    fragment.binding.actionButton.visibility = View.VISIBLE
                }
            }
        }
    }
}
