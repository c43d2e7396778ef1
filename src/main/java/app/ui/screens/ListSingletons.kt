/*
 * Holds the composable lambdas of the VPN-disable advice page as single shared values.
 * VpnDisableAdviceScreen hands scaffoldContent to its Scaffold as content. scaffoldContent builds
 * the scrolling column and fills it by calling back into VpnDisableAdviceScreen for the items, and
 * those items use adviceImage as their card content, so control runs scaffold, then
 * scaffoldContent, then items, then adviceImage. preview renders that whole chain with a back
 * action that does nothing.
 */
package app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.bottomPadding
import app.theme.horizontalPadding
import app.theme.topPadding
import com.easy.vpn.R

//============================================================================
//region Singleton Composable: `scaffoldContent`
//----------------------------------------------------------------------------
object ListSingletons {
    /**
     * Scaffold content of the VpnDisableAdviceScreen page: a full-width scrolling Column padded start, top,
     * end and bottom. The Scaffold's inner padding is not applied.
     */
    val scaffoldContent: @Composable (PaddingValues) -> Unit = { _: PaddingValues ->
        val modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(start = horizontalPadding, top = topPadding, end = horizontalPadding, bottom = bottomPadding)
        Column(modifier) {
            // The items are emitted without a container of their own, so this Column is what
            // stacks them top to bottom. The spacing comes from each item's own 20 dp top padding.
            // Because verticalScroll comes before padding in the modifier chain, the padding
            // scrolls along with the heading, picture and four paragraphs.
            VpnDisableAdviceScreen.showVpnDisableAdviceItems()
        }
    }
    //============================================================================
    //endregion
    //============================================================================


    //============================================================================
    //region Singleton Composable: `adviceImage`
    //----------------------------------------------------------------------------
    val adviceImage: @Composable () -> Unit = {
        Image(painterResource(R.drawable.vpn_disable_advice_image), "", Modifier.padding(1.dp))
    }
    //============================================================================
    //endregion
    //============================================================================


    //============================================================================
    //region Singleton Composable: `preview`
    //----------------------------------------------------------------------------
    /** The page with an empty back action (a preview). */
    val preview: @Composable () -> Unit = {
        VpnDisableAdviceScreen.showVpnDisableAdviceScaffold({
        })
    }
    //============================================================================
    //endregion
    //============================================================================
}
