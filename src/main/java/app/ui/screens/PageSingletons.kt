package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.bottomPadding
import app.theme.horizontalPadding
import app.theme.topPadding

//============================================================================
//region Singleton Composable: `scaffoldContent`
//----------------------------------------------------------------------------
object PageSingletons {
    /**
     * Scaffold content of the VpnProxyInfoScreen page: a full-width scrolling Column padded start,
     * top, end and bottom. The Scaffold's inner padding is not applied.
     */
    val scaffoldContent: @Composable (PaddingValues) -> Unit = { _: PaddingValues ->
        val modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(start = horizontalPadding, top = topPadding, end = horizontalPadding, bottom = bottomPadding)
        Column(modifier) {
            VpnProxyInfoScreen.showVpnProxyInfoItems()
        }
    }
    //============================================================================
    //endregion
    //============================================================================


    //============================================================================
    //region Singleton Composable: `preview`
    //----------------------------------------------------------------------------
    /** The page with an empty back action (a preview). */
    val preview: @Composable () -> Unit = {
        VpnProxyInfoScreen.showVpnProxyInfoScaffold({
        })
    }
    //============================================================================
    //endregion
    //============================================================================
}
