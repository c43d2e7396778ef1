/*
 * Composes the Wi-Fi help page: a title, three justified body paragraphs from string resources,
 * and a blue clickable line that opens an external web page through the platform URI handler.
 * WifiHelpScreen has no layout container of its own, so it relies on the caller's Column to stack
 * its elements. WifiHelpScreenWithBack wraps it in a Scaffold whose top bar passes the supplied
 * back callback through.
 */
package app.guide

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.components.AppTopBar as WifiHelpTopBar
import app.theme.bodyTextStyle
import app.theme.headerTextStyle
import com.easy.vpn.R

@Composable
fun WifiHelpScreen() {
    // The same string resource serves as this heading and as the top bar title in
    // WifiHelpScreenWithBack.
    Text(
        text = stringResource(id = R.string.wifi_help_page_title),
        modifier = Modifier.padding(top = 20.dp),
        textAlign = TextAlign.Justify,
        style = headerTextStyle
    )
    // Each paragraph has 26 dp of top padding to separate it from the element above.
    Text(
        text = stringResource(id = R.string.wifi_help_page_indentation_description),
        modifier = Modifier.padding(top = 26.dp),
        textAlign = TextAlign.Justify,
        style = bodyTextStyle
    )
    Text(
        text = stringResource(id = R.string.wifi_help_page_scan_limitation_description),
        modifier = Modifier.padding(top = 26.dp),
        textAlign = TextAlign.Justify,
        style = bodyTextStyle
    )
    Text(
        text = stringResource(id = R.string.wifi_help_page_socket_problem_description),
        modifier = Modifier.padding(top = 26.dp),
        textAlign = TextAlign.Justify,
        style = bodyTextStyle
    )

    // Link-styled text that opens the Wi-Fi scan throttling documentation
    val annotatedText = buildAnnotatedString {
        // Only the colour marks this text as a link; it carries no underline and no URL
        // annotation.
        withStyle(SpanStyle(color = Color.Blue)) {
            append(stringResource(id = R.string.wifi_help_page_authorisation_description))
        }
    }

    // The handler is read during composition because CompositionLocals cannot be accessed inside
    // the non-composable onClick callback.
    val uriHandler = LocalUriHandler.current
    // The click offset is discarded, so a tap anywhere on the text opens the same page.
    ClickableText(
        text = annotatedText,
        modifier = Modifier.padding(top = 26.dp),
        style = bodyTextStyle,
        onClick = {
            uriHandler.openUri("https://developer.android.com/guide/topics/connectivity/wifi-scan#wifi-scan-throttling")
        }
    )
}

@Composable
fun WifiHelpScreenWithBack(onBackPressed: () -> Unit) {
    // The body comes from ScreenComposables.columnContent, which places WifiHelpScreen in a
    // scrolling column.
    Scaffold(
        topBar = {
            WifiHelpTopBar(
                title = stringResource(id = R.string.wifi_help_page_title),
                onBackPressed = onBackPressed
            )
        },
        content = ScreenComposables.columnContent
    )
}
