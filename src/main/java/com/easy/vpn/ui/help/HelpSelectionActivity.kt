/*
 * Shows a help menu as a Compose screen. onCreate wraps HelpScreen in the app theme, and
 * HelpScreen adds a top bar whose back action finishes the activity. HelpList then lays out a
 * scrolling column of header sections. Each HeaderSection is a collapsible group whose title row
 * toggles its own expanded flag, and each TopicRow inside it starts the activity class carried by
 * its Topic when tapped. The header and topic lists are fixed in code, with titles read from
 * string resources.
 */
package com.easy.vpn.ui.help

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.components.AppTopBar as BackTopBar
import com.easy.vpn.R
import com.easy.vpn.ui.help.speedtest.SpeedTestDiffActivity
import com.easy.vpn.ui.help.vpn.VpnDisableAdviceActivity
import com.easy.vpn.ui.help.vpn.VpnInfoActivity
import com.easy.vpn.ui.help.vpn.VpnProxyInfoActivity
import app.guide.Header
import app.guide.Topic
import app.theme.DividerColor
import app.theme.EasyVpnTheme
import app.theme.headerTextStyle as HeaderTextStyle
import app.theme.horizontalPadding as ScreenPadding
import app.theme.topicTextStyle as TopicTextStyle

class HelpSelectionActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EasyVpnTheme {
                // Back in the top bar only ends this activity, returning to whatever screen
                // started it.
                HelpScreen(onBackPressed = { finish() })
            }
        }
    }

    @Composable
    fun HeaderSection(header: Header) {
        // Held per section with remember, so collapsing one header leaves the others open. Every
        // section starts expanded, and because the flag is only remembered, not saved, it returns
        // to true when the activity is recreated.
        var expanded by remember { mutableStateOf(true) }
        // Arrow is turned upside down while the section is expanded
        val rotation by animateFloatAsState(if (expanded) 180f else 0f)
        // animateContentSize smooths the height change as the topic rows and the trailing 10dp
        // spacer appear or vanish.
        Column(Modifier.fillMaxWidth().animateContentSize()) {
            Row(
                Modifier
                    .height(42.dp)
                    .clickable { expanded = !expanded },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = header.title, style = HeaderTextStyle)
                // The weighted spacer takes all leftover width in the row, pushing the arrow icon
                // to the right edge.
                Spacer(Modifier.weight(1f))
                Icon(
                    painter = painterResource(R.drawable.ic_expand_more_24dp),
                    contentDescription = null,
                    modifier = Modifier.rotate(rotation)
                )
            }
            // Each topic gets its own AnimatedVisibility, but all of them read the same expanded
            // flag, so the rows of a section show and hide together.
            for (topic in header.topics) {
                AnimatedVisibility(visible = expanded) {
                    TopicRow(topic)
                }
            }
            // The gap below the topics is hidden too. A collapsed section is therefore just its
            // 42dp title row, the 1dp divider and the 22dp gap.
            AnimatedVisibility(visible = expanded) {
                Spacer(Modifier.height(10.dp))
            }
            Divider(color = DividerColor, thickness = 1.dp)
            Spacer(Modifier.height(22.dp))
        }
    }

    @Composable
    fun HelpList() {
        // The list is rebuilt on every recomposition of HelpList. getString reads the activity's
        // resources directly, unlike the stringResource call in HelpScreen.
        val headers = ArrayList<Header>()

        val vpnTopicList = listOf(
            Topic(getString(R.string.what_is_vpn_benefits), VpnInfoActivity::class.java),
            Topic(getString(R.string.vpn_proxy_info_title), VpnProxyInfoActivity::class.java),
            Topic(getString(R.string.vpn_disable_advice_title), VpnDisableAdviceActivity::class.java)
        )
        // The order of the add calls sets the on-screen order: VPN first, then speed test, then
        // tools.
        headers.add(Header(getString(R.string.vpn), vpnTopicList))

        val speedTestList = listOf(
            Topic(getString(R.string.speedtest_info_title), SpeedTestDiffActivity::class.java)
        )
        headers.add(Header(getString(R.string.speed_test), speedTestList))

        val toolsList = listOf(
            Topic(getString(R.string.wifi_channel_throttle), WifiChannelThrottleActivity::class.java)
        )
        headers.add(Header(getString(R.string.tools), toolsList))

        LazyColumn {
            // Items are addressed by position in headers, which holds three sections here.
            items(headers.size) { index ->
                HeaderSection(headers[index])
            }
        }
    }

    @Composable
    fun HelpScreen(onBackPressed: () -> Unit) {
        Scaffold(
            topBar = { BackTopBar(stringResource(R.string.helpmenu_title), onBackPressed) }
        ) {
            Column(
                Modifier
                    .padding(start = ScreenPadding, end = ScreenPadding)
                    .fillMaxWidth()
            ) {
                HelpList()
            }
        }
    }

    @Composable
    fun TopicRow(topic: Topic) {
        // Padding is applied after clickable, so the whole 40dp row reacts to taps while the text
        // is centred within the upper 35dp.
        Row(
            Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clickable {
                    // The Intent is explicit, built from this activity as context and the class
                    // stored in the tapped Topic.
                    startActivity(Intent(this@HelpSelectionActivity, topic.activityClass))
                }
                .padding(bottom = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = topic.title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TopicTextStyle
            )
        }
    }
}
