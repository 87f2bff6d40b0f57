/*
 * Renders an IconButtonNode as a Material 3 icon button. The public composable turns the node's
 * size into a container height, its shapes into Compose shapes and its action into a click
 * handler. It passes these to the private overload, which picks the button variant from the node's
 * style. The button content draws the node's first child as an icon, sized from the same container
 * height.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.IconButtonShapes
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.valtatia.host.ui.RemoteIcon
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.ButtonSize
import com.valtatia.ui.widget.IconButtonNode
import com.valtatia.ui.widget.IconButtonStyle
import com.valtatia.ui.widget.IconNode
import kotlinx.coroutines.launch

@Composable
fun IconButtonNodeContent(
    node: IconButtonNode,
    modifier: Modifier = Modifier,
) {
    // This scope is tied to the composition, so a dispatch still running is cancelled when the
    // button leaves composition.
    val scope = rememberCoroutineScope()
    val eventDispatcher = LocalValtatiaActionDispatcher.current

    // The chosen height sizes both the button and, through iconSizeFor, the icon inside it. Small
    // maps to the plain minimum height rather than a dedicated container height.
    val buttonSize = when (node.size) {
        ButtonSize.ExtraSmall   -> ButtonDefaults.ExtraSmallContainerHeight
        ButtonSize.Small        -> ButtonDefaults.MinHeight
        ButtonSize.Medium       -> ButtonDefaults.MediumContainerHeight
        ButtonSize.Large        -> ButtonDefaults.LargeContainerHeight
    }
    val shapes = node.shapes.toComposeUi()

    IconButtonNodeContent(
        style = node.style,
        onClick = remember(scope, eventDispatcher, node) {
            {
                scope.launch {
                    // The action comes from the node captured when the lambda was last remembered.
                    // A new node instance therefore rebuilds the handler.
                    eventDispatcher.dispatch(node.action)
                }
            }
        },
        modifier = modifier
            .size(buttonSize)
            .debugFrame(),
        enabled = node.enabled,
        shapes = shapes,
    ) {
        // Only the first child is rendered
        val childNode = node.children.firstOrNull()
            ?: return@IconButtonNodeContent
        // Must be an IconNode for this composable
        require(childNode is IconNode) { "Only IconNode can be used in an IconButton content." }

        // An unspecified tint falls back to the current content color
        val actualTint = if (childNode.tint == Color.Unspecified) {
            LocalContentColor.current
        } else {
            childNode.tint
        }

        RemoteIcon(
            childNode,
            null,
            Modifier.size(ButtonDefaults.iconSizeFor(buttonSize)),
            actualTint
        )
    }
}

@Composable
private fun IconButtonNodeContent(
    style: IconButtonStyle,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shapes: IconButtonShapes = IconButtonDefaults.shapes(),
    content: @Composable () -> Unit,
) {
    // Each style maps to exactly one Material variant. All four receive the same click handler,
    // shapes, modifier, enabled flag and content.
    when (style) {
        IconButtonStyle.Default     -> IconButton(onClick = onClick, shapes = shapes, modifier = modifier, enabled = enabled, content = content)
        IconButtonStyle.Filled      -> FilledIconButton(onClick = onClick, shapes = shapes, modifier = modifier, enabled = enabled, content = content)
        IconButtonStyle.Tonal       -> FilledTonalIconButton(onClick = onClick, shapes = shapes, modifier = modifier, enabled = enabled, content = content)
        IconButtonStyle.Outlined    -> OutlinedIconButton(onClick = onClick, shapes = shapes, modifier = modifier, enabled = enabled, content = content)
    }
}
