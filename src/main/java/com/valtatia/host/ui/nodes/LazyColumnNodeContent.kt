package com.valtatia.host.ui.nodes

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier

import com.valtatia.host.ui.LayoutNodeContent
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.LazyColumnItemNode
import com.valtatia.ui.widget.LazyColumnNode

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.conflate

/**
 * Pause after each visible-range report.
 *
 * `snapshotFlow` reflects scroll state immediately, but `conflate()` plus [delay] means a fast
 * scroll produces at most one dispatch per [RangeReportIntervalMs].
 */
private const val RangeReportIntervalMs = 50L

/**
 * Render a serialized `LazyColumn` node.
 *
 * Items are composed at their index (`items(count, key = { it })`). Children arrive as
 * [LazyColumnItemNode]s and are indexed into a map for lookup per composed item; an index with no
 * item node is rendered as a spacer of the node's estimated item height.
 *
 * The visible range is read from `listState.layoutInfo`, so it reflects only the items actually
 * laid out.
 */
@Composable
fun LazyColumnNodeContent(
    node: LazyColumnNode,
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()

    // Report the visible index range, throttled by RangeReportIntervalMs. The conflate()->delay()
    // pair coalesces a fast scroll's updates so the dispatch fires at most once per interval.
    val dispatcher = LocalValtatiaActionDispatcher.current
    val action = node.onVisibleRangeChange
    // Re-key on the action identifier so a changed handle restarts the reporting.
    LaunchedEffect(listState, action.identifier) {
        snapshotFlow {
            val visible = listState.layoutInfo.visibleItemsInfo
            // Emits null while no item is laid out, such as when itemCount is 0, so nothing is
            // dispatched then; otherwise emits the first and last visible index as a pair.
            visible.firstOrNull()?.index?.let { it to visible.last().index }
        }
            .conflate()
            .collect { range ->
                range?.let { (first, last) ->
                    dispatcher.dispatch(action.copy(firstIndex = first, lastIndex = last))
                    // Suspending here inside collect lets conflate() drop intermediate ranges, so
                    // when the delay ends only the newest range is dispatched. For example, ten
                    // scroll updates within 50 ms give one dispatch carrying the last of them.
                    delay(RangeReportIntervalMs)
                }
            }
    }

    // Honor a scroll command when its index is within the item range.
    val scrollTo = node.scrollTo
    LaunchedEffect(scrollTo) {
        // A missing command, a negative index or one at or beyond itemCount is ignored; with
        // itemCount 0 no scroll ever runs.
        if (scrollTo != null && scrollTo.index in 0 until node.itemCount) {
            listState.animateScrollToItem(
                index = scrollTo.index,
            )
        }
    }

    // Build a keyed map of Index -> LazyColumnItemNode
    val childrenMap = node.children.filterIsInstance<LazyColumnItemNode>().associateBy { it.index }

    // For duplicate item-node indices, the map keeps the last one. Item nodes whose index is
    // outside 0 until itemCount are never composed.
    LazyColumn(
        modifier = modifier.debugFrame(),
        state = listState,
    ) {
        // Each item's key is its own index, so per-item state follows the position, not the item
        // node.
        items(
            count = node.itemCount,
            key = { it },
        ) { idx ->
            val child = childrenMap[idx]
            if (child != null) {
                LayoutNodeContent(child, child.modifier.toComposeUi(Modifier))
            } else {
                // Placeholder for an index that has no item node
                Spacer(Modifier.fillMaxWidth().height(node.estimatedItemHeight))
            }
        }
    }
}

/**
 * Render a serialized `LazyColumnItem` node.
 *
 * Lays its children out in a column, composing each one under `key(compositeKeyHash)` so a child
 * keeps its composition state when its position among the children changes.
 */
@Composable
fun LazyColumnItemNodeContent(
    node: LazyColumnItemNode,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.debugFrame()) {
        for (childNode in node.children) {
            key(childNode.compositeKeyHash) {
                val itemModifier = childNode.modifier.toComposeUi(this, Modifier)
                LayoutNodeContent(childNode, itemModifier)
            }
        }
    }
}
