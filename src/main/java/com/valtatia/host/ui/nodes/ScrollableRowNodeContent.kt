/*
 * Renders a ScrollableRowNode as a horizontally scrolling Compose Row in a Box, mapping the node's
 * arrangement, vertical alignment and each child's modifier to Compose values and drawing children
 * through LayoutNodeContent. One remembered ScrollState drives both the Row's scrolling and the
 * optional scrollbar, so the scrollbar follows the row's offset.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.LayoutNodeContent
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.layout.toComposeUi
import com.valtatia.ui.widget.ScrollableRowNode
import com.valtatia.ui.layout.Alignment as NodeAlignment

@Composable
fun ScrollableRowNodeContent(node: ScrollableRowNode, modifier: Modifier = Modifier) {
    val state = rememberScrollState()

    Box(modifier = modifier.debugFrame()) {
        Row(
            modifier =
                Modifier.horizontalScroll(
                    state = state,
                    reverseScrolling = node.reverseScrolling,
                ),
            horizontalArrangement = node.horizontalArrangement.toComposeUi(),
            verticalAlignment =
                when (node.verticalAlignment) {
                    NodeAlignment.Top -> Alignment.Top
                    NodeAlignment.CenterVertically -> Alignment.CenterVertically
                    NodeAlignment.Bottom -> Alignment.Bottom
                },
        ) {
            // Keying each child by its compositeKeyHash keeps that child's composed state attached
            // to it when children are inserted, removed or reordered.
            node.children.forEach { child ->
                key(child.compositeKeyHash) {
                    val childModifier = with(child.modifier) { toComposeUi(Modifier) }
                    LayoutNodeContent(child, childModifier)
                }
            }
        }
        // The scrollbar is a later Box child, so it is drawn over the row's bottom edge and does
        // not take up layout space.
        if (node.showScrollbar) {
            HorizontalScrollbar(scrollState = state, modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth())
        }
    }
}
