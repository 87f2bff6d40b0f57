/*
 * Renders a RadioButtonNode as a Material 3 radio button, with selected and enabled read from the
 * node; a click launches a coroutine that passes node.onClick to the ambient action dispatcher.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.RadioButtonNode
import kotlinx.coroutines.launch

@Composable
internal fun RadioButtonNodeContent(
    node: RadioButtonNode,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    val eventDispatcher = LocalValtatiaActionDispatcher.current
    // Rebuilt only when scope, dispatcher or node changes.
    val onClick = remember(scope, eventDispatcher, node) {
        {
            scope.launch { eventDispatcher.dispatch(node.onClick) }
            // Returns Unit instead of the launched Job, matching RadioButton's onClick type.
            Unit
        }
    }

    RadioButton(
        selected = node.selected,
        onClick = onClick,
        modifier = modifier.debugFrame(),
        enabled = node.enabled,
    )
}
