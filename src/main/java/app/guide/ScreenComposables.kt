/*
 * Supplies two composable lambdas: a preview that renders the full Wi-Fi help screen with a no-op
 * back action, and the Scaffold body that lays WifiHelpScreen out in a padded, full-width,
 * vertically scrolling column.
 */
package app.guide

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.horizontalPadding

internal object ScreenComposables {
    val preview: @Composable () -> Unit = {
        WifiHelpScreenWithBack(onBackPressed = { /* empty implementation */ })
    }

    /**
     * Padding comes before fillMaxWidth, so the content fills the width left inside the horizontal
     * margins; rememberScrollState keeps the scroll position across recompositions.
     */
    val columnContent: @Composable (PaddingValues) -> Unit = {
        val modifier = Modifier
            .padding(start = horizontalPadding, end = horizontalPadding)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())

        Column(modifier, Arrangement.Top, Alignment.Start) {
            // WifiHelpScreen emits its texts without a container of its own, so they become
            // children of this Column and stack from the top at the start edge.
            WifiHelpScreen()
        }
    }
}
