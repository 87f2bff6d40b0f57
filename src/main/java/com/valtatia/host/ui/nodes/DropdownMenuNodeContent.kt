/*
 * Renders a remote dropdown menu node as a Material 3 DropdownMenu whose visibility follows
 * node.expanded. Dismissal and item clicks are not handled locally; each is sent as an action to
 * the dispatcher from LocalValtatiaActionDispatcher. Children that are not DropdownMenuItemNode
 * are skipped.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.valtatia.host.ui.RemoteIcon
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.DropdownMenuItemNode
import com.valtatia.ui.widget.DropdownMenuNode

import kotlinx.coroutines.launch

@Composable
fun DropdownMenuNodeContent(node: DropdownMenuNode, modifier: Modifier = Modifier) {
    val scope = rememberCoroutineScope()
    val eventDispatcher = LocalValtatiaActionDispatcher.current
    // Dismissing only reports the request; the menu stays open until a node arrives with expanded
    // false.
    DropdownMenu(
        expanded = node.expanded,
        onDismissRequest = remember(scope, eventDispatcher, node) { {
            // The dispatch runs in the composition's coroutine scope, so it is cancelled if this
            // composable leaves composition.
            scope.launch {
                eventDispatcher.dispatch(node.onDismissRequest)
            }
        } },
        modifier = modifier.debugFrame()
    ) {
        node.children.forEach { item ->
            if (item is DropdownMenuItemNode) {
                // Keyed so each item keeps its own remembered state when children move
                key(item.compositeKeyHash) {
                    // The leading icon is fixed at 20 dp and the trailing icon keeps its default
                    // size. A null icon passes no slot at all.
                    DropdownMenuItem(
                        text = { Text(item.text) },
                        onClick = remember(scope, eventDispatcher, item) { {
                            // Remembered per item, so a new item instance gets a fresh callback
                            // bound to its own action.
                            scope.launch {
                                eventDispatcher.dispatch(item.onClick)
                            }
                        } },
                        modifier = item.modifier.toComposeUi(Modifier),
                        leadingIcon = item.leadingIcon?.let { { RemoteIcon(it, null, modifier = Modifier.size(20.dp)) } },
                        trailingIcon = item.trailingIcon?.let { { RemoteIcon(it, null) } },
                        enabled = item.enabled
                    )
                }
            }
        }
    }
}
