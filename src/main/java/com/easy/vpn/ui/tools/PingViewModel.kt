/*
 * Holds three fixed lists of named hosts in LiveData and pings them on request, reporting each
 * result as an event. A ping call walks one list in order, writes each measured value into the
 * endpoint object and then sends an event naming the list and the index. The UI reads the lists
 * from the LiveData and listens to eventFlow to learn which row changed.
 */
package com.easy.vpn.ui.tools

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.Logger
import data.ServerEndpoint
import util.PingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class PingViewModel : ViewModel() {
    /**
     * A default Channel has no buffer, so each send waits until a collector takes the event, and
     * pinging pauses while nothing collects; receiveAsFlow gives each event to just one collector.
     */
    private val _events = Channel<PingUpdate>()
    val eventFlow: Flow<PingUpdate> = _events.receiveAsFlow()

    /**
     * An event carries only the index, so collectors read the new ping from the endpoint at that
     * position.
     */
    sealed class PingUpdate {
        data class GamePingUpdated(val position: Int) : PingUpdate()
        data class VideoPingUpdated(val position: Int) : PingUpdate()
        data class SocialPingUpdated(val position: Int) : PingUpdate()
    }

    enum class Site {
        GAME,
        VIDEO,
        SOCIAL
    }

    private val _gameItems = lazy {
        MutableLiveData<List<ServerEndpoint>>().apply {
            value = listOf(
                ServerEndpoint("Play Station", "www.playstation.com"),
                ServerEndpoint("Steam", "www.steampowered.com"),
                ServerEndpoint("Minecraft", "www.minecraft.net"),
            )
        }
    }

    private val _videoItems = lazy {
        MutableLiveData<List<ServerEndpoint>>().apply {
            value = listOf(
                ServerEndpoint("Youtube", "www.youtube.com"),
                ServerEndpoint("TikTok", "www.tiktok.com"),
            )
        }
    }

    private val _socialItems = lazy {
        MutableLiveData<List<ServerEndpoint>>().apply {
            value = listOf(
                ServerEndpoint("Facebook", "www.facebook.com"),
                ServerEndpoint("Twitter", "www.twitter.com"),
                ServerEndpoint("Instagram", "www.instagram.com"),
            )
        }
    }

    /**
     * Reading value here runs each lazy during construction, so the lists are set before any ping
     * call.
     */
    val gameItems: LiveData<List<ServerEndpoint>> = _gameItems.value
    val videoItems: LiveData<List<ServerEndpoint>> = _videoItems.value
    val socialItems: LiveData<List<ServerEndpoint>> = _socialItems.value

    fun pingGameItems() = pingWebsites(gameItems.value!!, Site.GAME)

    fun pingSocialItems() = pingWebsites(socialItems.value!!, Site.SOCIAL)

    fun pingVideoItems() = pingWebsites(videoItems.value!!, Site.VIDEO)

    fun pingWebsites(pingItems: List<ServerEndpoint>, site: Site): Job = viewModelScope.launch {
        pingItems.forEachIndexed { index, pingItem ->
            val ping = async(Dispatchers.IO) { PingUtil.ping(pingItem.host, -100000) }
            // The endpoint is changed in place and the LiveData is not set again, so list
            // observers are not notified; the event is the signal.
            pingItem.ping = ping.await()
            Logger.d("pingWebsites: ${pingItem.name}, ping ${pingItem.ping}")

            when (site) {
                Site.GAME -> _events.send(PingUpdate.GamePingUpdated(index))
                Site.VIDEO -> _events.send(PingUpdate.VideoPingUpdated(index))
                Site.SOCIAL -> _events.send(PingUpdate.SocialPingUpdated(index))
            }
        }

        // Reached only after every event has been delivered.
        Logger.d("pingWebsites + all ping ended")
    }
}
