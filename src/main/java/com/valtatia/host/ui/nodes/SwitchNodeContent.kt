/*
 * Renders a SwitchNode as a Material switch and sends each toggle, with the new checked value, to
 * the action dispatcher from the composition.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.SwitchNode
import kotlinx.coroutines.launch

@Composable
internal fun SwitchNodeContent(node: SwitchNode, modifier: Modifier = Modifier) {
    // Dispatch runs in a coroutine tied to this composition, so it is cancelled if the switch
    // leaves the screen.
    val scope = rememberCoroutineScope()
    val eventDispatcher = LocalValtatiaActionDispatcher.current

    // The switch holds no state of its own, so it shows a new position only once a new node
    // arrives.
    Switch(
        checked = node.checked,
        onCheckedChange = { checked ->
            scope.launch { eventDispatcher.dispatch(node.onCheckedChange.copy(checked = checked)) }
        },
        modifier = modifier.debugFrame(),
        enabled = node.enabled,
    )
}
