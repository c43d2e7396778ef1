/*
 * Shared paddings, text styles and a divider color for Compose screens. EasyVpnTheme wraps its
 * content in MaterialTheme with a light palette whose primary color is the same blue as
 * topicTextStyle.
 */
package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Side padding of the help screens. */
val horizontalPadding: Dp = 20.dp

val topPadding: Dp = 16.dp

val bottomPadding: Dp = 24.dp

/**
 * The header and body styles use two dark grays; only topicTextStyle takes the primary blue.
 */
val headerTextStyle = TextStyle(color = Color(0xFF212121), fontSize = 20.sp, fontWeight = FontWeight.Bold)

val bodyTextStyle = TextStyle(color = Color(0xFF424242), fontSize = 16.sp, lineHeight = 22.sp)

val topicTextStyle = TextStyle(color = Color(0xFF1565C0), fontSize = 16.sp)

val DividerColor = Color(0xFFE0E0E0)

/**
 * Colors not set here, such as background and surface, keep their lightColors defaults.
 */
private val colors = lightColors(
    primary = Color(0xFF1565C0),
    primaryVariant = Color(0xFF0D47A1),
    secondary = Color(0xFF00BFA5)
)

@Composable
fun EasyVpnTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = colors, content = content)
}
