package com.valtatia.host.ui.nodes

import androidx.compose.foundation.ScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/** A scrollbar for a vertically scrolled [scrollState], drawn where the platform has one. */
@Composable
internal expect fun VerticalScrollbar(
    scrollState: ScrollState,
    modifier: Modifier,
    colors: ScrollbarColors = rememberScrollbarColors(),
)

/** A scrollbar for a horizontally scrolled [scrollState], drawn where the platform has one. */
@Composable
internal expect fun HorizontalScrollbar(
    scrollState: ScrollState,
    modifier: Modifier,
    colors: ScrollbarColors = rememberScrollbarColors(),
)

/** Remembers scrollbar colors derived from the Material 3 onSurface color. */
@Composable
fun rememberScrollbarColors(): ScrollbarColors {
    val onSurface = MaterialTheme.colorScheme.onSurface
    // Keyed on onSurface, so the colors are rebuilt only when the theme color changes.
    return remember(onSurface) {
        ScrollbarColors(
            unhoverColor = onSurface.copy(alpha = 0.25f),
            hoverColor = onSurface.copy(alpha = 0.55f),
        )
    }
}
