package app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.components.AppTopBar
import app.theme.bodyTextStyle
import app.theme.headerTextStyle
import com.easy.vpn.R

//============================================================================
//region Composable Screen: `showVpnDisableAdviceItems`
//----------------------------------------------------------------------------
object VpnDisableAdviceScreen {
    /**
     * The page heading, the picture card and four paragraphs, each 20 dp below the one before.
     * Emits bare children, so the caller's container arranges them.
     */
    @Composable
    fun showVpnDisableAdviceItems() {
        Text(stringResource(R.string.vpn_disable_advice_title), textAlign = TextAlign.Start, style = headerTextStyle)
        // The card's content is the single adviceImage instance held by ListSingletons.
        Surface(Modifier.padding(top = 20.dp), contentColor = Color.White, elevation = 8.dp, content = ListSingletons.adviceImage)
        Text(stringResource(R.string.vpn_disable_advice_step1), Modifier.padding(top = 20.dp), textAlign = TextAlign.Start, style = bodyTextStyle)
        Text(stringResource(R.string.vpn_disable_advice_step2), Modifier.padding(top = 20.dp), textAlign = TextAlign.Start, style = bodyTextStyle)
        Text(stringResource(R.string.vpn_disable_advice_step3), Modifier.padding(top = 20.dp), textAlign = TextAlign.Start, style = bodyTextStyle)
        Text(stringResource(R.string.vpn_disable_advice_step4), Modifier.padding(top = 20.dp), textAlign = TextAlign.Start, style = bodyTextStyle)
    }
    //============================================================================
    //endregion
    //============================================================================


    //============================================================================
    //region Composable Screen: `showVpnDisableAdviceScaffold`
    //----------------------------------------------------------------------------
    @Composable
    fun showVpnDisableAdviceScaffold(onBackPressed: () -> Unit) {
        // The top bar repeats the page heading as its title.
        Scaffold(
            topBar = { AppTopBar(stringResource(R.string.vpn_disable_advice_title), onBackPressed) },
            content = ListSingletons.scaffoldContent
        )
    }
    //============================================================================
    //endregion
    //============================================================================
}
