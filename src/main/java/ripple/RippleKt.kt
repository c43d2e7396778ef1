/*
 * Provides composition locals for the ripple theme and an elevation value, plus a helper that
 * derives a translucent content color whose alpha rises with elevation. The file-level suppression
 * allows use of the deprecated ripple theme API.
 */
@file:Suppress("DEPRECATION_ERROR")

package ripple

import androidx.compose.material.contentColorFor
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import kotlin.math.ln

/**
 * Defines the ripple theme.
 */
val localRippleTheme: ProvidableCompositionLocal<RippleTheme> = LocalRippleTheme

/**
 * Reads as zero elevation when no value is provided.
 */
val localRippleElevation: ProvidableCompositionLocal<Dp> = compositionLocalOf { Dp(0f) }

@Composable
@ReadOnlyComposable
private fun elevatedColor(
    color: Color,
    elevation: Float
): Color {
    // Overlay alpha grows logarithmically with the elevation.
    val alpha = (4.5f * ln(elevation + 1) + 2f) / 100f
    // Elevation 0 gives alpha 0.02, and elevation 9 gives ln(10) ≈ 2.303, so (10.36 + 2) / 100 ≈
    // 0.124.
    return contentColorFor(color).copy(alpha = alpha)
}
