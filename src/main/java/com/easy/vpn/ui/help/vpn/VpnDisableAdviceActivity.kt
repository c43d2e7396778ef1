/*
 * Sets the content to the scaffold from VpnDisableAdviceScreen inside the app theme, passing
 * finish as its back action so going back closes this activity.
 */
package com.easy.vpn.ui.help.vpn

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.theme.EasyVpnTheme
import app.ui.screens.VpnDisableAdviceScreen

/** Help page: how to turn the VPN off. */
class VpnDisableAdviceActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EasyVpnTheme {
                VpnDisableAdviceScreen.showVpnDisableAdviceScaffold(onBackPressed = { finish() })
            }
        }
    }
}
