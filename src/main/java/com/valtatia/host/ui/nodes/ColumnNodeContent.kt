/*
 * Renders a ColumnNode as a Compose Column. It maps the node's vertical arrangement and horizontal
 * alignment onto Compose types, then draws each child through LayoutNodeContent inside the column.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.LayoutNodeContent
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.layout.ColumnNode
import com.valtatia.ui.layout.toComposeUi

@Composable
fun ColumnNodeContent(
    node: ColumnNode,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.debugFrame(),
        verticalArrangement = node.verticalArrangement.toComposeUi(),
        horizontalAlignment = when (node.horizontalAlignment) {
            com.valtatia.ui.layout.Alignment.CenterHorizontally -> Alignment.CenterHorizontally
            com.valtatia.ui.layout.Alignment.End -> Alignment.End
            com.valtatia.ui.layout.Alignment.Start -> Alignment.Start
        }
    ) {
        node.children.forEach { child ->
            // Keyed so each child keeps its state when the list is reordered
            key(child.compositeKeyHash) {
                LayoutNodeContent(
                    node = child,
                    modifier = child.modifier.toComposeUi(this, Modifier)
                )
            }
        }
    }
}
