package com.valtatia.host.ui.nodes

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.valtatia.host.ui.LayoutNodeContent
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.actions.SizeChangeAction
import com.valtatia.ui.widget.ResizableSurfaceNode
import com.valtatia.ui.widget.ResizeAnchor

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.conflate

/** Shows the platform's resize pointer over the handle, for a horizontal or a vertical resize. */
internal expect fun Modifier.cursorForResize(isHorizontal: Boolean): Modifier

private val DragHandleSize = 8.dp
private const val SizeReportIntervalMs = 50L

/**
 * Renders a [ResizableSurfaceNode] as a [Surface] with a draggable resize handle.
 *
 * The current size in dp is tracked in local Compose state. On drag, the size changes
 * locally immediately, then the current size is reported to the host via [SizeChangeAction]
 * (throttled to at most once per [SizeReportIntervalMs] ms).
 *
 * The handle is always rendered on top of the content via [zIndex].
 */
@Composable
fun ResizableSurfaceNodeContent(
    node: ResizableSurfaceNode,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // The remember call has no key, so a later initialSize on the same node is ignored once
    // composed.
    var currentSize by remember { mutableStateOf(node.initialSize) }
    val dispatcher = LocalValtatiaActionDispatcher.current
    val sizeChangeAction = node.onSizeChange

    // Observe currentSize changes and report to host at most once per interval.
    LaunchedEffect(sizeChangeAction?.identifier) {
        // With no action, sizes change locally but nothing is reported. A new identifier restarts
        // the effect and reports the current size again.
        if (sizeChangeAction == null) return@LaunchedEffect
        snapshotFlow { currentSize }
            .conflate()
            .collect {
                // The first value, the remembered initial size, is reported as soon as the effect
                // starts. After each dispatch the delay holds the collector, and conflate keeps
                // only the newest size in the meantime. So a drag emitting every 16 ms is reported
                // about every 50 ms, and its final size is still sent.
                dispatcher.dispatch(sizeChangeAction.copy(size = it.value))
                delay(SizeReportIntervalMs)
            }
    }

    val shape = node.shape.toComposeUi()
    val surfaceColor = node.color ?: MaterialTheme.colorScheme.surface
    val contentColor = node.contentColor ?: contentColorFor(surfaceColor)

    // Width or height is fixed; the other dimension is unconstrained.
    val sizeModifier =
        if (node.anchor.isHorizontal()) {
            // Only the anchored axis gets a size. The other axis comes from the parent and the
            // incoming modifier.
            modifier.debugFrame().width(currentSize)
        } else {
            modifier.debugFrame().height(currentSize)
        }

    Box(modifier = sizeModifier) {
        // Content surface fills the Box, beneath the handle.
        Surface(
            modifier = Modifier.fillMaxSize().zIndex(0f),
            shape = shape,
            color = surfaceColor,
            contentColor = contentColor,
            tonalElevation = node.tonalElevation,
            shadowElevation = node.shadowElevation,
        ) {
            node.children.forEach { child ->
                key(child.compositeKeyHash) {
                    LayoutNodeContent(
                        node = child,
                        modifier = child.modifier.toComposeUi(Modifier),
                    )
                }
            }
        }

        // Handle is drawn on top (zIndex 1f) so it receives pointer events.
        ResizeHandle(
            anchor = node.anchor,
            onDrag = { delta ->
                // Translate pointer movement into a size delta.
                // Handle on the leading edge (start/top): dragging toward the trailing side
                // (right/down) shrinks the panel; dragging toward the leading side (left/up)
                // grows it. Handle on the trailing edge (end/bottom): dragging away from
                // leading (right/down) grows, toward leading (left/up) shrinks.
                val deltaDp = with(density) { if (node.anchor.isHorizontal()) delta.x.toDp() else delta.y.toDp() }
                val signedDelta =
                    when (node.anchor) {
                        // For example, with a Start handle at density 2, a 10 px drag to the right
                        // gives 5 dp, which shrinks the panel by 5 dp. The result is then clamped
                        // to minSize..maxSize, and coerceIn throws if minSize exceeds maxSize.
                        ResizeAnchor.Start, ResizeAnchor.Top -> -deltaDp
                        ResizeAnchor.End, ResizeAnchor.Bottom -> deltaDp
                    }
                currentSize = (currentSize + signedDelta).coerceIn(node.minSize, node.maxSize)
            },
            modifier = Modifier.zIndex(1f),
        )
    }
}

/**
 * A thin drag-target Box aligned to the appropriate edge of its [BoxScope] parent.
 * Works for both horizontal (start/end) and vertical (top/bottom) resize directions.
 *
 * [onDrag] receives the full [Offset] so both axes are available; the caller reads
 * only the axis relevant to the anchor direction.
 */
@Composable
private fun BoxScope.ResizeHandle(
    anchor: ResizeAnchor,
    onDrag: (Offset) -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    var isDragging by remember { mutableStateOf(false) }
    val alignModifier =
        if (anchor.isHorizontal()) {
            // Both then calls are written out, but only the one matching the anchor adds an
            // alignment.
            modifier
                .then(if (anchor == ResizeAnchor.Start) Modifier.align(Alignment.CenterStart) else Modifier)
                .then(if (anchor == ResizeAnchor.End) Modifier.align(Alignment.CenterEnd) else Modifier)
                .width(DragHandleSize)
                .fillMaxHeight()
        } else {
            modifier
                .then(if (anchor == ResizeAnchor.Top) Modifier.align(Alignment.TopCenter) else Modifier)
                .then(if (anchor == ResizeAnchor.Bottom) Modifier.align(Alignment.BottomCenter) else Modifier)
                .height(DragHandleSize)
                .fillMaxWidth()
        }

    val hoverModifier =
        alignModifier
            .cursorForResize(anchor.isHorizontal())
            .hoverable(interactionSource = interactionSource)

    // The Unit key keeps one gesture detector across recompositions, so a drag in progress is not
    // restarted when currentSize changes.
    val pointerModifier =
        Modifier.pointerInput(
            Unit,
            PointerInputEventHandler {
                // Each change is consumed so that enclosing gesture handlers do not also act on
                // the resize drag.
                detectDragGestures(
                    onDragStart = { isDragging = true },
                    onDragEnd = { isDragging = false },
                ) { change, dragAmount ->
                    change.consume()
                    onDrag(dragAmount)
                }
            },
        )

    Box(
        modifier =
            hoverModifier
                .then(pointerModifier),
    )
}
