/*
 * Draws a SurfaceNode as a Material 3 Surface, using the theme's surface colour and a matching
 * content colour when the node leaves them null. If the node has an onClick action, the clickable
 * Surface overload is used, and each tap sends that action to the dispatcher taken from
 * LocalValtatiaActionDispatcher. Otherwise the plain overload is used. Both branches draw the
 * children the same way.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.LayoutNodeContent
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.SurfaceNode
import kotlinx.coroutines.launch

@Composable
fun SurfaceNodeContent(node: SurfaceNode, modifier: Modifier = Modifier) {
    val scope = rememberCoroutineScope()
    val eventDispatcher = LocalValtatiaActionDispatcher.current
    val shape = node.shape.toComposeUi()

    // A null colour falls back to the theme's surface colour, so a node never needs to set one.
    val backgroundColor = node.color ?: MaterialTheme.colorScheme.surface

    // With no explicit content colour, contentColorFor picks the colour the scheme pairs with the
    // chosen background.
    val contentColor = node.contentColor ?: contentColorFor(
        backgroundColor = backgroundColor
    )

    val clickAction = node.onClick
    if (clickAction != null) {
        // The click lambda is remembered with scope, dispatcher and action as keys, so it is
        // rebuilt only when one of them changes.
        Surface(
            onClick = remember(scope, eventDispatcher, clickAction) {
                {
                    // The dispatch runs in the composition's coroutine scope, so a pending
                    // dispatch is cancelled once this node leaves the composition.
                    scope.launch {
                        eventDispatcher.dispatch(clickAction)
                    }
                }
            },
            modifier = modifier.debugFrame(),
            shape = shape,
            color = backgroundColor,
            contentColor = contentColor,
            tonalElevation = node.tonalElevation,
            shadowElevation = node.shadowElevation,
            content = {
                node.children.forEach { child ->
                    // Keyed so that child state follows the child when the list changes
                    key(child.compositeKeyHash) {
                        LayoutNodeContent(
                            node = child,
                            modifier = child.modifier.toComposeUi(Modifier)
                        )
                    }
                }
            }
        )

    } else {
        // Without onClick, the non-clickable overload is used, so the surface neither consumes
        // taps nor shows a ripple.
        Surface(
            modifier = modifier.debugFrame(),
            shape = shape,
            color = backgroundColor,
            contentColor = contentColor,
            tonalElevation = node.tonalElevation,
            shadowElevation = node.shadowElevation,
            content = {
                node.children.forEach { child ->
                    key(child.compositeKeyHash) {
                        // Each child's own modifier is built from an empty Modifier, separate from
                        // the surface's modifier.
                        LayoutNodeContent(
                            node = child,
                            modifier = child.modifier.toComposeUi(Modifier)
                        )
                    }
                }
            }
        )
    }
}
