/*
 * Draws a DividerNode as a Material 3 horizontal or vertical divider, chosen by its style, using
 * the node's thickness.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.widget.DividerNode
import com.valtatia.ui.widget.DividerStyle

@Composable
fun DividerNodeContent(
    node: DividerNode,
    modifier: Modifier = Modifier
) {
    // Both branches add debugFrame to the caller's modifier, so the modifier is kept whichever
    // divider is drawn.
    when (node.style) {
        DividerStyle.Horizontal -> HorizontalDivider(
            modifier = modifier.debugFrame(),
            thickness = node.thickness
        )
        DividerStyle.Vertical -> VerticalDivider(
            modifier = modifier.debugFrame(),
            thickness = node.thickness
        )
    }
}
