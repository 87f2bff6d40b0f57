package com.valtatia.host.ui.nodes

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Scrollbars are not drawn on Android.
@Composable
internal actual fun VerticalScrollbar(
    scrollState: ScrollState,
    modifier: Modifier,
    colors: ScrollbarColors
) {
}

// Scrollbars are not drawn on Android.
@Composable
internal actual fun HorizontalScrollbar(
    scrollState: ScrollState,
    modifier: Modifier,
    colors: ScrollbarColors
) {
}
