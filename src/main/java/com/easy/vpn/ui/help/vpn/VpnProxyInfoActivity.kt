/*
 * Sets the content to VpnProxyInfoScreen's scaffold in the app theme; its back action calls
 * finish, and the activity keeps no state of its own.
 */
package com.easy.vpn.ui.help.vpn

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.theme.EasyVpnTheme
import app.ui.screens.VpnProxyInfoScreen

/** Help page: VPN compared with a proxy. */
class VpnProxyInfoActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EasyVpnTheme {
                VpnProxyInfoScreen.showVpnProxyInfoScaffold(onBackPressed = { finish() })
            }
        }
    }
}
