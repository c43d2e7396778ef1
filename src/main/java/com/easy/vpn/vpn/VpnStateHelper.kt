/*
 * Bridges a lifecycle owner to a strongSwan VpnStateService by listening for VPN state changes
 * only between start and stop, copying each reported state into a MutableStateFlow, and unbinding
 * the service connection on destroy. The service, connection and flow are shared fields that must
 * be set before these callbacks use them.
 */
package com.easy.vpn.vpn

import android.content.ServiceConnection
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import org.strongswan.android.logic.VpnStateService
import org.strongswan.android.logic.VpnStateService.State

class VpnStateHelper : DefaultLifecycleObserver, VpnStateService.VpnStateListener {
    private var service: VpnStateService? = null
    private lateinit var connection: ServiceConnection
    private lateinit var stateFlow: MutableStateFlow<State>

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        service?.unregisterListener(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        service?.registerListener(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        service?.apply { application.applicationContext.unbindService(connection) }
    }
    /**
     * When no service is held, the flow is set to DISABLED so collectors do not keep seeing an old
     * state.
     */
    override fun stateChanged() {
        service?.let {
            stateFlow.value = it.state
        } ?: run { stateFlow.value = State.DISABLED }
    }

    companion object
}
