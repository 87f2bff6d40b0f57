package com.valtatia.host.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.valtatia.ui.graphics.VectorIcon
import com.valtatia.ui.widget.IconNode

/**
 * Paints a remote vector glyph, tinted with the node's own tint when it
 * has one and with the local content color otherwise.
 */
@Composable
internal fun RemoteIcon(
    node: IconNode,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = if (node.tint != Color.Unspecified) node.tint else LocalContentColor.current,
) = RemoteIcon(node.vector, contentDescription, modifier, tint)

/**
 * Paints [vector]; renders nothing when there is no vector.
 */
@Composable
internal fun RemoteIcon(
    vector: VectorIcon?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) {
    // Nothing is emitted, so the modifier, including any size, is not applied.
    if (vector == null) return
    // The conversion is cached and redone only when a different vector arrives, not on every
    // recomposition.
    val imageVector = remember(vector) { vector.toImageVector() }
    Icon(imageVector, contentDescription, modifier, tint)
}
