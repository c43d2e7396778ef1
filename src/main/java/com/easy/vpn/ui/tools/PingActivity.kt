/*
 * Shows three lists of tool items (game, video and social), each in its own RecyclerView, and
 * fills them from PingViewModel. LiveData observers hand each adapter a whole list, while a
 * separate event flow reports single positions whose ping changed, so only that row is rebound.
 * Each setup method attaches its adapter and then starts the ping for its category. The refresh
 * menu item reruns all three pings.
 */
package com.easy.vpn.ui.tools

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.easy.vpn.R
import logging.Logger
import app.ui.binding.ActivityPingBinding
import v4.ToolItemAdapter
import app.activity.ToolbarActivity

class PingActivity : ToolbarActivity() {
    private lateinit var binding: ActivityPingBinding
    private val viewModel: PingViewModel by viewModels()
    /**
     * All three adapters are assigned only in the setup methods, which onCreate calls after
     * registering the observers and the collector that use them.
     */
    private lateinit var gameItemAdapter: ToolItemAdapter
    private lateinit var videoItemAdapter: ToolItemAdapter
    private lateinit var socialItemAdapter: ToolItemAdapter

    private fun submitGameList(list: List<Any>) {
        gameItemAdapter.setItems(list, true)
    }

    private fun submitVideoList(list: List<Any>) {
        videoItemAdapter.setItems(list, true)
    }
    private fun submitSocialList(list: List<Any>) {
        socialItemAdapter.setItems(list, true)
    }

    private fun setupGameList() {
        gameItemAdapter = ToolItemAdapter(null)
        // Stable ids let RecyclerView keep each row's identity across updates. This depends on the
        // adapter giving every item a distinct id.
        gameItemAdapter.setHasStableIds(true)
        binding.gameRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.gameRecyclerView.adapter = gameItemAdapter
        binding.gameRecyclerView.setHasFixedSize(true)
        (binding.gameRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // The ping starts only after the adapter is attached. Results come back through gameItems
        // and eventFlow rather than as a return value.
        viewModel.pingGameItems()
    }

    private fun setupSocialList() {
        socialItemAdapter = ToolItemAdapter(null)
        socialItemAdapter.setHasStableIds(true)
        binding.socialRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.socialRecyclerView.adapter = socialItemAdapter
        binding.socialRecyclerView.setHasFixedSize(true)
        (binding.socialRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        viewModel.pingSocialItems()
    }
    private fun setupVideoList() {
        videoItemAdapter = ToolItemAdapter(null)
        videoItemAdapter.setHasStableIds(true)
        binding.videoRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.videoRecyclerView.adapter = videoItemAdapter
        binding.videoRecyclerView.setHasFixedSize(true)
        (binding.videoRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        viewModel.pingVideoItems()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // LiveData delivers only once the activity is started, which is after onCreate has run the
        // setup methods. By then the lateinit adapters are set.
        viewModel.gameItems.observe(this) {
            submitGameList(it)
        }
        viewModel.videoItems.observe(this) {
            submitVideoList(it)
        }
        viewModel.socialItems.observe(this) {
            submitSocialList(it)
        }
        // Collection suspends whenever the activity drops below STARTED and resumes when it is
        // started again. It never runs before the setup calls at the end of onCreate.
        lifecycleScope.launchWhenStarted {
            viewModel.eventFlow.collect {
                when(it) {
                    is PingViewModel.PingUpdate.GamePingUpdated -> {
                        Logger.d("jdoe gameItemAdapter notified")
                        // The position indexes the list last given to the game adapter, so only
                        // that one row is rebound.
                        gameItemAdapter.notifyItemChanged(it.position)
                    }

                    is PingViewModel.PingUpdate.VideoPingUpdated -> {
                        Logger.d("jdoe gameItemAdapter notified")
                        videoItemAdapter.notifyItemChanged(it.position)
                    }
                    is PingViewModel.PingUpdate.SocialPingUpdated -> {
                        Logger.d("jdoe gameItemAdapter notified")
                        socialItemAdapter.notifyItemChanged(it.position)
                    }
                }
            }
        }
        // These calls must come after the binding is inflated, because each one reads a
        // RecyclerView from it.
        setupGameList()
        setupVideoList()
        setupSocialList()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.ping_menu, menu)
        // The menu is shown only if the super call returns true.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Refresh pings all three categories again, and returning true consumes the click.
            R.id.refresh_ping -> {
                viewModel.pingGameItems()
                viewModel.pingVideoItems()
                viewModel.pingSocialItems()
                true
            }
            android.R.id.home -> {
                // The toolbar's up button closes this screen instead of navigating to a parent
                // activity.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
