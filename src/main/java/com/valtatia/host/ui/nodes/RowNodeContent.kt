/*
 * Lays out a RowNode's children in a Compose Row, translating the node's vertical alignment and
 * horizontal arrangement to Compose types and rendering each child through LayoutNodeContent.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment as ComposeAlignment
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.LayoutNodeContent
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.layout.Alignment
import com.valtatia.ui.layout.RowNode
import com.valtatia.ui.layout.toComposeUi

@Composable
internal fun RowNodeContent(
    node: RowNode,
    modifier: Modifier = Modifier,
) {
    // The when has no else branch, so it compiles only while these three cases cover every
    // Alignment value.
    val composeAlignment =
        when (node.verticalAlignment) {
            Alignment.Top -> ComposeAlignment.Top
            Alignment.CenterVertically -> ComposeAlignment.CenterVertically
            Alignment.Bottom -> ComposeAlignment.Bottom
        }
    Row(
        modifier = modifier.debugFrame(),
        horizontalArrangement = node.horizontalArrangement.toComposeUi(),
        verticalAlignment = composeAlignment,
    ) {
        // Keying by compositeKeyHash keeps each child's composition state with that child when
        // children are reordered, added or removed.
        node.children.forEach { child ->
            key(child.compositeKeyHash) {
                // The child's modifier is resolved against the enclosing RowScope.
                LayoutNodeContent(node = child, modifier = with(child.modifier) { toComposeUi(Modifier) })
            }
        }
    }
}
