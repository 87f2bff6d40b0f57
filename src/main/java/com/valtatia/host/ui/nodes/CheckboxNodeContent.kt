/*
 * Renders a CheckboxNode as a Material 3 checkbox whose shown state comes only from the node. A
 * toggle does not flip it locally; it launches a coroutine that dispatches a copy of the node's
 * onCheckedChange action carrying the requested value, through the dispatcher from the composition
 * local.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.CheckboxNode
import kotlinx.coroutines.launch

@Composable
fun CheckboxNodeContent(
    node: CheckboxNode,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    val eventDispatcher = LocalValtatiaActionDispatcher.current
    // Keyed on scope, dispatcher and node, so a new node rebuilds the lambda instead of sending a
    // stale action.
    val actionDispatcher: (Boolean) -> Unit =
        remember(scope, eventDispatcher, node) {
            { nextChecked: Boolean ->
                scope.launch {
                    eventDispatcher.dispatch(
                        node.onCheckedChange.copy(
                            checked = nextChecked
                        ),
                    )
                }
            }
        }

    Checkbox(
        checked = node.checked,
        onCheckedChange = actionDispatcher,
        modifier = modifier.debugFrame(),
        enabled = node.enabled,
    )
}
