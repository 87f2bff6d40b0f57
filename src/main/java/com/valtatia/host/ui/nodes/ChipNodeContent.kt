/*
 * Draws one chip from a chip node as a Material 3 chip composable. The node's style picks the chip
 * family, and its elevated flag picks the elevated or flat variant. Every variant gets the same
 * label text, enabled flag and debug-framed modifier. It also gets one shared click handler that
 * sends the node's action through the ambient action dispatcher. A leading icon is built only when
 * the node has one, and it is sized to the chosen family's default.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.foundation.layout.size
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ElevatedAssistChip
import androidx.compose.material3.ElevatedFilterChip
import androidx.compose.material3.ElevatedSuggestionChip
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.RemoteIcon
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.ChipNode
import com.valtatia.ui.widget.ChipStyle
import kotlinx.coroutines.launch

/** Maps [ChipNode] to its Material 3 chip. Chip chrome is Material's
 *  default; the remote does not style it. */
@Composable
fun ChipNodeContent(node: ChipNode, modifier: Modifier = Modifier) {
    // This scope is tied to the composition, so any dispatch still running is cancelled when the
    // chip leaves the composition.
    val scope = rememberCoroutineScope()
    // The dispatcher comes from a composition local, so an ancestor has to provide it.
    val eventDispatcher = LocalValtatiaActionDispatcher.current
    // Clicks dispatch the node's action asynchronously on the composition scope.
    val onClick: () -> Unit = remember(scope, eventDispatcher, node) { { scope.launch { eventDispatcher.dispatch(node.action) } } }
    // This is null when the node has no leading icon, and the chip then renders with an empty icon
    // slot.
    val leadingIcon = node.leadingIcon?.let { icon ->
        @Composable {
            // The size follows the style so that the icon matches that family's default icon size.
            val iconSize = when (node.style) {
                ChipStyle.Assist -> AssistChipDefaults.IconSize
                ChipStyle.Filter -> FilterChipDefaults.IconSize
                ChipStyle.Input -> InputChipDefaults.IconSize
                ChipStyle.Suggestion -> SuggestionChipDefaults.IconSize
            }
            RemoteIcon(icon, null, Modifier.size(iconSize))
        }
    }
    // For example, Filter with elevated true gives ElevatedFilterChip. Input has no elevated
    // branch, so it ignores the elevated flag.
    when (node.style) {
        ChipStyle.Assist -> if (node.elevated) {
            ElevatedAssistChip(onClick, { Text(node.label) }, modifier.debugFrame(), enabled = node.enabled, leadingIcon = leadingIcon)
        } else {
            AssistChip(onClick, { Text(node.label) }, modifier.debugFrame(), enabled = node.enabled, leadingIcon = leadingIcon)
        }
        ChipStyle.Filter -> if (node.elevated) {
            ElevatedFilterChip(node.selected, onClick, { Text(node.label) }, modifier.debugFrame(), enabled = node.enabled, leadingIcon = leadingIcon)
        } else {
            FilterChip(node.selected, onClick, { Text(node.label) }, modifier.debugFrame(), enabled = node.enabled, leadingIcon = leadingIcon)
        }
        // Only the Filter and Input branches pass the node's selected state.
        ChipStyle.Input -> InputChip(node.selected, onClick, { Text(node.label) }, modifier.debugFrame(), enabled = node.enabled, leadingIcon = leadingIcon)
        ChipStyle.Suggestion -> if (node.elevated) {
            // Suggestion chips take the icon through the icon parameter, not leadingIcon.
            ElevatedSuggestionChip(onClick, { Text(node.label) }, modifier.debugFrame(), enabled = node.enabled, icon = leadingIcon)
        } else {
            SuggestionChip(onClick, { Text(node.label) }, modifier.debugFrame(), enabled = node.enabled, icon = leadingIcon)
        }
    }
}
