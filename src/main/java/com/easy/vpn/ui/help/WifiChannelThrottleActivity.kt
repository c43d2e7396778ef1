/*
 * Sets the activity's content to the Wi-Fi help screen wrapped in the app theme; that screen's
 * back action calls finish, closing this activity.
 */
package com.easy.vpn.ui.help

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.guide.WifiHelpScreenWithBack
import app.theme.EasyVpnTheme

/** Help page: Wi-Fi scan throttling. */
class WifiChannelThrottleActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EasyVpnTheme {
                WifiHelpScreenWithBack(onBackPressed = { finish() })
            }
        }
    }
}
