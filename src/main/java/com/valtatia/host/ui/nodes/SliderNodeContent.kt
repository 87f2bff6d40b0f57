/*
 * Renders a SliderNode as a Material Slider whose position, range, step count and enabled state
 * all come from the node. Each drag change launches a coroutine that dispatches a copy of the
 * node's onValueChange action carrying the new value.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.SliderNode
import kotlinx.coroutines.launch

@Composable
fun SliderNodeContent(
    node: SliderNode,
    modifier: Modifier = Modifier
) {
    // Dispatch runs inside this remembered scope, so it stays tied to this composition's
    // lifecycle.
    val scope = rememberCoroutineScope()
    val eventDispatcher = LocalValtatiaActionDispatcher.current
    Slider(
        value = node.value,
        onValueChange = { sliderValue ->
            scope.launch {eventDispatcher.dispatch(node.onValueChange.copy(value = sliderValue))  }
        },
        modifier = modifier.debugFrame(),
        enabled = node.enabled,
        valueRange = node.valueRangeStart..node.valueRangeEnd,
        steps = node.steps,
    )
}
