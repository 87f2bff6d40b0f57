/*
 * Draws a ScrollableColumnNode as a vertically scrolling Compose Column inside a Box, translating
 * the node's arrangement, alignment and per-child modifiers into Compose types. Children are drawn
 * in list order through LayoutNodeContent. An optional scrollbar is layered over the Box's end
 * edge and reads the same scroll state as the column.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.LayoutNodeContent
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.layout.toComposeUi
import com.valtatia.ui.widget.ScrollableColumnNode

@Composable
internal fun ScrollableColumnNodeContent(
    node: ScrollableColumnNode,
    modifier: Modifier = Modifier,
) {
    // Remembered so the scroll offset survives recomposition; the Column and the scrollbar share
    // this one instance, which keeps the bar in step with the content.
    val scrollState = rememberScrollState()
    Box(modifier = modifier.debugFrame()) {
        Column(
            modifier = Modifier.verticalScroll(
                state = scrollState,
                reverseScrolling = node.reverseScrolling,
            ),
            verticalArrangement = node.verticalArrangement.toComposeUi(),
            horizontalAlignment = when (node.horizontalAlignment) {
                com.valtatia.ui.layout.Alignment.CenterHorizontally -> Alignment.CenterHorizontally
                com.valtatia.ui.layout.Alignment.Start -> Alignment.Start
                com.valtatia.ui.layout.Alignment.End -> Alignment.End
            },
        ) {
            for (child in node.children) {
                // Keyed so each child's composition follows it when the list changes.
                key(child.compositeKeyHash) {
                    // Each child's modifier is converted with this Column scope passed in.
                    LayoutNodeContent(child, child.modifier.toComposeUi(this@Column, Modifier))
                }
            }
        }
        // Declared after the Column, so the Box draws the bar on top of the content.
        if (node.showScrollbar) {
            VerticalScrollbar(
                scrollState,
                Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight(),
            )
        }
    }
}
