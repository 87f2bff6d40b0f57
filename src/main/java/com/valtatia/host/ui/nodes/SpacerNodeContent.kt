/*
 * Renders a SpacerNode as a Compose Spacer whose layout comes only from node.modifier, converted
 * through toComposeUi with the caller's modifier.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valtatia.ui.widget.SpacerNode

@Composable
fun SpacerNodeContent(
    node: SpacerNode,
    modifier: Modifier = Modifier
) {
    Spacer(
        modifier = node.modifier.toComposeUi(modifier)
    )
}
