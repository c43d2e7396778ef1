/*
 * Builds a Material TopAppBar with the given title text and a navigation IconButton that calls
 * onBackPressed when tapped.
 */
package app.components

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.easy.vpn.R

/** Top bar of the help screens: the title and a back arrow that calls onBackPressed. */
@Composable
fun AppTopBar(title: String, onBackPressed: () -> Unit) {
    TopAppBar(
        title = { Text(text = title) },
        navigationIcon = {
            IconButton(onClick = onBackPressed) {
                // The auto-mirrored arrow flips in right-to-left layouts. The description comes
                // from abc_action_bar_up_description so that screen readers announce the button.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.abc_action_bar_up_description)
                )
            }
        }
    )
}
