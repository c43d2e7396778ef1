/*
 * Builds the VPN and proxy information page in Compose. One function emits the page's texts as
 * bare siblings, and another wraps a page in a Scaffold whose top bar receives the onBackPressed
 * callback. Every string comes from resources, so wording changes belong in the string files
 * rather than here.
 */
package app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.components.AppTopBar
import app.theme.bodyTextStyle
import app.theme.headerTextStyle
import com.easy.vpn.R

//============================================================================
//region Composable Screen: `showVpnProxyInfoItems`
//----------------------------------------------------------------------------
object VpnProxyInfoScreen {
    /**
     * Two headed sections. Every text after the first sits 20 dp below the one before; the second
     * paragraph also keeps 26 dp below itself.
     */
    @Composable
    fun showVpnProxyInfoItems() {
        // The first header has no top padding because it is the first child emitted; the caller's
        // container decides the space above it.
        Text(stringResource(R.string.vpn_proxy_info_header), textAlign = TextAlign.Start, style = headerTextStyle)
        Text(stringResource(R.string.vpn_proxy_info_paragraph1), Modifier.padding(top = 20.dp), textAlign = TextAlign.Start, style = bodyTextStyle)
        // Inside a column with no spacing of its own, this 26 dp bottom padding adds to the next
        // header's 20 dp top padding, leaving 46 dp between the two sections.
        Text(stringResource(R.string.vpn_proxy_info_paragraph2), Modifier.padding(top = 20.dp, bottom = 26.dp), textAlign = TextAlign.Start, style = bodyTextStyle)
        Text(stringResource(R.string.benefits_of_vpn_header), Modifier.padding(top = 20.dp), textAlign = TextAlign.Start, style = headerTextStyle)
        Text(stringResource(R.string.benefits_of_vpn_paragraph1), Modifier.padding(top = 20.dp), textAlign = TextAlign.Start, style = bodyTextStyle)
        Text(stringResource(R.string.benefits_of_vpn_paragraph2), Modifier.padding(top = 20.dp), textAlign = TextAlign.Start, style = bodyTextStyle)
        Text(stringResource(R.string.benefits_of_vpn_paragraph3), Modifier.padding(top = 20.dp), textAlign = TextAlign.Start, style = bodyTextStyle)
    }
    //============================================================================
    //endregion
    //============================================================================


    //============================================================================
    //region Composable Screen: `showVpnProxyInfoScaffold`
    //----------------------------------------------------------------------------
    @Composable
    fun showVpnProxyInfoScaffold(onBackPressed: () -> Unit) {
        // The Scaffold places the top bar above its content slot and passes the inner padding to
        // that slot. The body is the shared PageSingletons.scaffoldContent value, not a direct
        // call to showVpnProxyInfoItems.
        Scaffold(
            topBar = { AppTopBar(stringResource(R.string.vpn_proxy_info_title), onBackPressed) },
            content = PageSingletons.scaffoldContent
        )
    }
    //============================================================================
    //endregion
    //============================================================================
}
