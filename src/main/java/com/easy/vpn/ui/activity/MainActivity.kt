/*
 * Runs the app's main screen: it inflates the view binding, connects the bottom navigation bar to
 * the navigation host's controller and opens on the home tab. It also initializes the imported SDK
 * and gives the VPN service an intent for SplashActivity. Analytics gets a call on start and on
 * destroy. A later intent carrying the disconnect notification action switches the bottom bar back
 * to home.
 */
package com.easy.vpn.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import analytics.Analytics
import app.ui.binding.ActivityMainBinding
import app.activity.NoToolbarActivity as BaseActivity
import com.easy.vpn.R
import com.easy.vpn.app.App
import com.easy.vpn.ui.welcome.SplashActivity
import com.mod.dlg
import com.bradania.android.sdk.BradaniaSDK
import androidx.navigation.ui.NavigationUI
import org.strongswan.android.logic.CharonVpnService

class MainActivity : BaseActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController

    companion object {
        const val NONE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        dlg.Show(this)
        super.onCreate(savedInstanceState)
        App.setAppOpenAdsEnabled(true)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize NavController
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Tapping a bottom bar item navigates to the destination whose id matches the menu item
        // id, so the two sets of ids must match.
        navController = navHostFragment.navController
        NavigationUI.setupWithNavController(binding.bottomNav, navController)
        // Start on the home tab
        binding.bottomNav.selectedItemId = R.id.nav_home


        BradaniaSDK.init(this)

        CharonVpnService.setActivityIntent(Intent(applicationContext, SplashActivity::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        Analytics.trackDestroy(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent ?: return
        val action = intent.action
        // Only this exact action resets the tab; an intent with a null, empty or other action
        // leaves the current tab selected.
        if (!TextUtils.isEmpty(action) && action == "notification_action_disconnect") {
            binding.bottomNav.selectedItemId = R.id.nav_home
        }
    }

    override fun onStart() {
        super.onStart()
        Analytics.trackStart(this)
    }
}
