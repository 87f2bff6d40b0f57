package com.valtatia.host.ui.nodes

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** Scrollbar colors for the unhovered and hovered states. */
@Immutable
data class ScrollbarColors(val unhoverColor: Color, val hoverColor: Color)
