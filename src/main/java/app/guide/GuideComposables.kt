/*
 * Holds a reusable composable lambda that draws a fixed 12 dp vertical gap and can only be invoked
 * inside AnimatedVisibilityScope.
 */
package app.guide

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object GuideComposables {
    val animatedContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Spacer(Modifier.height(12.dp))
    }
}
