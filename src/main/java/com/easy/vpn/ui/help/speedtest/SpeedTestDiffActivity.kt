/*
 * The activity only hosts SpeedTestDiffPage in the app theme and passes finish as the back action.
 * The page shows a top bar titled from a string resource and, under it, a scrollable column of
 * three paragraphs taken from string resources.
 */
package com.easy.vpn.ui.help.speedtest

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.components.AppTopBar
import app.theme.EasyVpnTheme
import app.theme.bodyTextStyle
import app.theme.bottomPadding
import app.theme.horizontalPadding
import app.theme.topPadding
import com.easy.vpn.R

/** Help page: why speed-test results differ. */
class SpeedTestDiffActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EasyVpnTheme {
                SpeedTestDiffPage(onBackPressed = { finish() })
            }
        }
    }
}

@Composable
private fun SpeedTestDiffPage(onBackPressed: () -> Unit) {
    // The Scaffold's inner padding is ignored; the column applies the theme's own horizontal, top
    // and bottom padding.
    Scaffold(topBar = { AppTopBar(stringResource(R.string.speedtest_info_title), onBackPressed) }) { _ ->
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(start = horizontalPadding, top = topPadding, end = horizontalPadding, bottom = bottomPadding)
        ) {
            // Paragraphs appear in list order, each with 20 dp above it, so the first starts
            // topPadding plus 20 dp from the column's top.
            for (id in listOf(R.string.speedtest_info_paragraph1, R.string.speedtest_info_paragraph2, R.string.speedtest_info_paragraph3)) {
                Text(stringResource(id), Modifier.padding(top = 20.dp), style = bodyTextStyle)
            }
        }
    }
}
