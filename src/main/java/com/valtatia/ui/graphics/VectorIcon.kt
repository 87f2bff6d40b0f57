/*
 * Turns path strings sent by the remote into Compose image vectors, so icons can draw glyphs that
 * the host does not bundle.
 */
package com.valtatia.ui.graphics

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

/**
 * A remote vector glyph: SVG path data drawn in a viewport of [viewportWidth] × [viewportHeight],
 * shown at 24 dp. The fill is black; the icon that paints it applies the tint.
 */
data class VectorIcon(
    val pathData: String,
    val viewportWidth: Float = 24f,
    val viewportHeight: Float = 24f,
) {
    /**
     * A new ImageVector is built on every call, parsing pathData again. The viewport is scaled to
     * the 24 dp size, so a 48 × 48 viewport maps each path unit to 0.5 dp. Only one filled path
     * with no stroke is added.
     */
    fun toImageVector(): ImageVector =
        ImageVector.Builder(
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = viewportWidth,
            viewportHeight = viewportHeight,
        ).addPath(addPathNodes(pathData), fill = SolidColor(Color.Black)).build()
}
